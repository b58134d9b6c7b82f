package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import android.widget.TextView;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.TextViewSkinItem;

public class TextViewFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new TextViewSkinItem<>((TextView) view);
    }
}
