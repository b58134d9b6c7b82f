package com.zm.lib.skinmanager.skinitem.factory;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.ConstraintLayoutSkinItem;

public class ConstraintLayoutFactory implements SkinViewFactory {

    @Override
    public BaseSkinItem createItem(String name, View view) {
        return new ConstraintLayoutSkinItem<>((ConstraintLayout) view);
    }
}
