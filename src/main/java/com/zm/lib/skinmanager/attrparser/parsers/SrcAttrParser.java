/*
 * Captures android:src when it references a resource and describes it as a ResourceAttr with id,
 * type name and entry name; otherwise returns null.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

/**
 * 图标
 */
public class SrcAttrParser implements AttrParser{
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // Looked up in the android namespace only, so app:srcCompat is not seen here;
        // SrcCompatAttrParser handles that key.
        int src = attributeSet.getAttributeResourceValue(SkinConstants.NAMESPACE_ANDROID, SkinConstants.AttrNames.SRC, 0);
        if (src != 0) {
            // Names are resolved through the context's Resources from the id read above.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.ANDROID_SRC)
                    .setReferenceId(src)
                    .setReferenceType(context.getResources().getResourceTypeName(src))
                    .setAttrName(SkinConstants.AttrNames.SRC)
                    .setReferenceEntryName(context.getResources().getResourceEntryName(src))
                    .build();
        }
        return null;
    }
}
