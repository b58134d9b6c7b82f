package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import android.widget.FrameLayout;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.FrameLayoutSkinItem;

public class FrameLayoutFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new FrameLayoutSkinItem<>((FrameLayout) view);
    }
}
