package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import com.google.android.material.tabs.TabLayout;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.TabLayoutSkinItem;

public class TabLayoutFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new TabLayoutSkinItem<>((TabLayout) view);
    }
}
