package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

/**
 * Support for tabTextColor.
 */
public class TabTextColorAttrParser implements AttrParser {
    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        int tabTextColor = attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, "tabTextColor", 0);
        if (tabTextColor != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType("app_tabTextColor")
                    .setReferenceId(tabTextColor)
                    .setReferenceType(context.getResources().getResourceTypeName(tabTextColor))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(tabTextColor))
                    .setAttrName("tabTextColor")
                    .build();
        }
        return null;
    }
}
