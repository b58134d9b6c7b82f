package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import android.widget.ImageView;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.ImageViewSkinItem;

public class ImageViewFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new ImageViewSkinItem<>((ImageView) view);
    }
}
