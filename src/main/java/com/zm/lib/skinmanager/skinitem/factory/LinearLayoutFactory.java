package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import android.widget.LinearLayout;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.LinearLayoutSkinItem;

public class LinearLayoutFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new LinearLayoutSkinItem<>((LinearLayout) view);
    }
}
