package com.zm.lib.skinmanager.callback;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

/**
 * Interface definition for a callback when skin load complete.
 */
public interface SkinLoadListener {

    /**
     * Called when the skin load start
     *
     * @param identifier the identifier of {@link com.zm.lib.skinmanager.resources.SkinResourcesInfo}
     */
    @MainThread
    void onStart(String identifier);

    /**
     * Called when the skin apply successfully
     *
     * @param identifier the identifier of {@link com.zm.lib.skinmanager.resources.SkinResourcesInfo}
     */
    @MainThread
    void onSuccess(String identifier);

    /**
     * Called when the skin apply failed.
     *
     * @param errMsg the error message
     * @param e the exception. May be null!
     * @param identifier the identifier of {@link com.zm.lib.skinmanager.resources.SkinResourcesInfo}
     */
    @MainThread
    void onFailure(@Nullable String identifier, @Nullable String errMsg, @Nullable Exception e);
}
