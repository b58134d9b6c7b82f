/*
 * Typed skin item for FrameLayout subclasses; the constructor hands the view to ViewGroupSkinItem.
 */
package com.zm.lib.skinmanager.skinitem;

import android.widget.FrameLayout;

public class FrameLayoutSkinItem<T extends FrameLayout> extends ViewGroupSkinItem<T> {

    public FrameLayoutSkinItem(T item) {
        super(item);
    }
}
