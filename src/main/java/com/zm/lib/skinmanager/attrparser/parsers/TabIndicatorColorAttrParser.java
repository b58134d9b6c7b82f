/*
 * Captures app:tabIndicatorColor when it references a resource, for example @color/accent, and
 * wraps it as a ResourceAttr holding the id, its type name and entry name; a literal color or
 * missing attribute gives null.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TabIndicatorColorAttrParser implements AttrParser {

    /**
     * The res-auto namespace holds app-prefixed attributes such as tabIndicatorColor.
     */
    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // An inline value like #ff0000 is not a reference, so this yields the default 0.
        int tabIndicatorColor = attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, SkinConstants.AttrNames.TAB_INDICATOR_COLOR, 0);
        if (tabIndicatorColor != 0) {
            // For @color/accent the type name is color and the entry name accent.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.APP_TAB_INDICATOR_COLOR)
                    .setReferenceId(tabIndicatorColor)
                    .setReferenceType(context.getResources().getResourceTypeName(tabIndicatorColor))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(tabIndicatorColor))
                    .setAttrName(SkinConstants.AttrNames.TAB_INDICATOR_COLOR)
                    .build();
        }
        return null;
    }
}
