package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import android.widget.RelativeLayout;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.RelativeLayoutSkinItem;

public class RelativeLayoutFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new RelativeLayoutSkinItem<>((RelativeLayout) view);
    }
}
