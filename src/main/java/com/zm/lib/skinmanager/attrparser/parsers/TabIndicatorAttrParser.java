/*
 * Captures app:tabIndicator when it references a resource, building a ResourceAttr with the id,
 * type name and entry name so the indicator can be tracked by name; returns null when absent or
 * not a reference.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TabIndicatorAttrParser implements AttrParser{

    /**
     * app-prefixed attributes live under res-auto, not the android namespace used by
     * BackgroundAttrParser and others.
     */
    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // Default 0 is returned for a missing attribute or an inline value.
        int tabIndicator =  attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, SkinConstants.AttrNames.TAB_INDICATOR, 0);
        if (tabIndicator != 0) {
            // Type and entry names are read from the context's Resources for the id just found.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.APP_TAB_INDICATOR)
                    .setReferenceId(tabIndicator)
                    .setReferenceType(context.getResources().getResourceTypeName(tabIndicator))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(tabIndicator))
                    .setAttrName(SkinConstants.AttrNames.TAB_INDICATOR)
                    .build();
        }
        return null;
    }
}
