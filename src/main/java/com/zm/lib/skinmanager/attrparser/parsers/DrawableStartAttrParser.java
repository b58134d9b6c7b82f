/*
 * Captures android:drawableStart when it references a resource, producing a ResourceAttr with the
 * id, its type name and entry name; a missing or non-reference value yields null.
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
public class DrawableStartAttrParser implements AttrParser{
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // 0 marks absence: it is the default returned when no reference is found.
        int drawableStart = attributeSet.getAttributeResourceValue(SkinConstants.NAMESPACE_ANDROID, SkinConstants.AttrNames.DRAWABLE_START, 0);
        if (drawableStart != 0) {
            // Type and entry names come from the context's Resources, e.g. an id for
            // @drawable/ic_x gives type drawable and entry ic_x.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.ANDROID_DRAWABLE_START)
                    .setReferenceId(drawableStart)
                    .setReferenceType(context.getResources().getResourceTypeName(drawableStart))
                    .setAttrName(SkinConstants.AttrNames.DRAWABLE_START)
                    .setReferenceEntryName(context.getResources().getResourceEntryName(drawableStart))
                    .build();
        }
        return null;
    }
}
