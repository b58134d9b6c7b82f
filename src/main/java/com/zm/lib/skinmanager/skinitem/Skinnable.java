package com.zm.lib.skinmanager.skinitem;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zm.lib.skinmanager.resources.SkinResources;

/**
 * The instance of this class indicate it can decorate view by custom skin.
 */
public interface Skinnable {

    /**
     * Apply attribute to {@link Skinnable View} by giving skin resource.
     *
     * @param skinResources holder of skin resources.
     */
    @MainThread
    void apply(@NonNull SkinResources skinResources);
}
