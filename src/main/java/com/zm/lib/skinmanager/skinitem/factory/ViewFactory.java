package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.ViewSkinItem;

public class ViewFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new ViewSkinItem<>(view);
    }
}
