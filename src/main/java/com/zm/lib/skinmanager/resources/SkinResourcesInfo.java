package com.zm.lib.skinmanager.resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Information of the skin resource.
 */
public class SkinResourcesInfo {
    @NonNull
    public String identifier;
    @Nullable
    public File file;
    @Nullable
    public Object extraData;

    /**
     * Create a new resources info
     *
     * @param identifier identifier of SkinResourcesInfo. Must not be {@code null}.
     * @param file skin file.
     * @param extraData extra data.
     */
    public SkinResourcesInfo(@NonNull String identifier, @Nullable File file, @Nullable Object extraData) {
        this.identifier = identifier;
        this.file = file;
        this.extraData = extraData;
    }
}
