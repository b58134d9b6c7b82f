package com.zm.lib.skinmanager.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zm.lib.skinmanager.resources.SkinResourcesInfo;

/**
 * Provider of {@link SkinResourcesInfo}
 */
public interface ResourcesInfoProvider {

    /**
     * Create a skin resources info with giving identifier and args.
     * <p>
     * <strong>This method will run in background thread</strong>
     *
     * @param identifier identifier of ResourcesInfo.
     * @param args extra arguments.
     * @return the skin resources info instance.
     */
    @WorkerThread
    @Nullable
    SkinResourcesInfo createInfo(@NonNull String identifier, Object... args);
}
