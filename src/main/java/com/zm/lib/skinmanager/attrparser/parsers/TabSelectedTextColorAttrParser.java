/*
 * Captures app:tabSelectedTextColor when it references a resource and builds a ResourceAttr with
 * the id, its resource type name and entry name; returns null when the attribute is missing or
 * written as a literal color.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TabSelectedTextColorAttrParser implements AttrParser {

    /**
     * app-prefixed attributes are looked up under res-auto rather than the android namespace.
     */
    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // 0 is the default and signals that no resource reference exists.
        int tabSelectedTextColor = attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, SkinConstants.AttrNames.TAB_SELECTED_TEXT_COLOR, 0);
        if (tabSelectedTextColor != 0) {
            // Names come from the context's Resources; an id unknown there makes these lookups
            // throw Resources.NotFoundException.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.APP_TAB_SELECTED_TEXT_COLOR)
                    .setReferenceId(tabSelectedTextColor)
                    .setReferenceType(context.getResources().getResourceTypeName(tabSelectedTextColor))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(tabSelectedTextColor))
                    .setAttrName(SkinConstants.AttrNames.TAB_SELECTED_TEXT_COLOR)
                    .build();
        }
        return null;


    }
}
