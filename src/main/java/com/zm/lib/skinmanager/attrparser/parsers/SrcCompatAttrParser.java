/*
 * Captures app:srcCompat when it references a resource and wraps it as a ResourceAttr with id,
 * type name and entry name; returns null when absent or not a reference.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class SrcCompatAttrParser implements AttrParser{

    /**
     * res-auto is the namespace that app-prefixed attributes use, so srcCompat is read from here
     * rather than the android namespace.
     */
    private static final String BASE_NAME_SPACE = "http://schemas.android.com/apk/res-auto";
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // 0 is the default meaning no reference was found.
        int src = attributeSet.getAttributeResourceValue(BASE_NAME_SPACE, SkinConstants.AttrNames.SRC_COMPAT, 0);
        if (src != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.ANDROID_SRC_COMPAT)
                    .setReferenceId(src)
                    .setReferenceType(context.getResources().getResourceTypeName(src))
                    .setReferenceEntryName(context.getResources().getResourceEntryName(src))
                    .setAttrName(SkinConstants.AttrNames.SRC_COMPAT)
                    .build();
        }
        return null;
    }
}
