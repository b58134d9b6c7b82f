/*
 * Typed skin item for LinearLayout subclasses; the constructor hands the view to
 * ViewGroupSkinItem.
 */
package com.zm.lib.skinmanager.skinitem;

import android.widget.LinearLayout;

public class LinearLayoutSkinItem<T extends LinearLayout> extends ViewGroupSkinItem<T> {

    public LinearLayoutSkinItem(T item) {
        super(item);
    }
}
