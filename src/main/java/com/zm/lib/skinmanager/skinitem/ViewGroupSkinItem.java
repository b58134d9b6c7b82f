/*
 * Abstract skin item for any ViewGroup subtype, passing the view on to ViewSkinItem.
 */
package com.zm.lib.skinmanager.skinitem;

import android.view.ViewGroup;

public abstract class ViewGroupSkinItem<T extends ViewGroup> extends ViewSkinItem<T> {

    public ViewGroupSkinItem(T item) {
        super(item);
    }
}
