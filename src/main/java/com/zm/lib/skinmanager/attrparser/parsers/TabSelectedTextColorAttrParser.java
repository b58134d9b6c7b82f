package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TabSelectedTextColorAttrParser implements AttrParser {

    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        int tabSelectedTextColor = attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, "tabSelectedTextColor", 0);
        if (tabSelectedTextColor != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType("app_tabSelectedTextColor")
                    .setReferenceId(tabSelectedTextColor)
                    .setReferenceType(context.getResources().getResourceTypeName(tabSelectedTextColor))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(tabSelectedTextColor))
                    .setAttrName("tabSelectedTextColor")
                    .build();
        }
        return null;


    }
}
