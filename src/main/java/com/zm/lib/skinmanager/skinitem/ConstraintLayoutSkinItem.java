/*
 * Typed skin item for ConstraintLayout subclasses; the constructor hands the view to
 * ViewGroupSkinItem.
 */
package com.zm.lib.skinmanager.skinitem;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutSkinItem<T extends ConstraintLayout> extends ViewGroupSkinItem<T> {

    public ConstraintLayoutSkinItem(T item) {
        super(item);
    }
}
