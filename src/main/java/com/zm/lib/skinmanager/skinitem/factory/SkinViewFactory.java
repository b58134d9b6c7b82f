package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;

/**
 * Creates the skin item that wraps a view of one kind.
 */
public interface SkinViewFactory {

    /**
     * @param name the node name of the view in xml
     * @param view the inflated view
     * @return the skin item decorating the view
     */
    BaseSkinItem createItem(String name, View view);
}
