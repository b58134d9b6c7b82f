/*
 * Captures app:tabTextColor when it references a resource, such as a color or color state list,
 * and describes it as a ResourceAttr with id, type name and entry name; otherwise returns null.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

/**
 * Support for tabTextColor.
 */
public class TabTextColorAttrParser implements AttrParser {
    /**
     * res-auto is where app-prefixed attributes like tabTextColor are declared.
     */
    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // A literal color value or missing attribute yields the default 0.
        int tabTextColor = attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, SkinConstants.AttrNames.TAB_TEXT_COLOR, 0);
        if (tabTextColor != 0) {
            // Example: @color/tab_text resolves to type name color and entry name tab_text.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.APP_TAB_TEXT_COLOR)
                    .setReferenceId(tabTextColor)
                    .setReferenceType(context.getResources().getResourceTypeName(tabTextColor))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(tabTextColor))
                    .setAttrName(SkinConstants.AttrNames.TAB_TEXT_COLOR)
                    .build();
        }
        return null;
    }
}
