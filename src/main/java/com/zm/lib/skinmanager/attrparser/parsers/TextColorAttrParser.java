/*
 * Captures android:textColor when it references a resource and wraps it as a ResourceAttr with id,
 * type name and entry name; absent or literal colors give null.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TextColorAttrParser implements AttrParser {
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // A literal #000 is not a reference, so this yields the default 0 and no result.
        int textColorId = attributeSet.getAttributeResourceValue(SkinConstants.NAMESPACE_ANDROID, SkinConstants.AttrNames.TEXT_COLOR, 0);
        if (textColorId != 0) {
            // Type and entry names are looked up from the id, e.g. @color/primary gives color and
            // primary.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.ANDROID_TEXT_COLOR)
                    .setReferenceId(textColorId)
                    .setReferenceType(context.getResources().getResourceTypeName(textColorId))
                    .setAttrName(SkinConstants.AttrNames.TEXT_COLOR)
                    .setReferenceEntryName(context.getResources().getResourceEntryName(textColorId))
                    .build();
        }
        return null;
    }

}
