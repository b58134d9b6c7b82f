/*
 * Typed skin item for RelativeLayout subclasses; the constructor hands the view to
 * ViewGroupSkinItem.
 */
package com.zm.lib.skinmanager.skinitem;

import android.widget.RelativeLayout;

public class RelativeLayoutSkinItem<T extends RelativeLayout> extends ViewGroupSkinItem<T> {

    public RelativeLayoutSkinItem(T item) {
        super(item);
    }
}
