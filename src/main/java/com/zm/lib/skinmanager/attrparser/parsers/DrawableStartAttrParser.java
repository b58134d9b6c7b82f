package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

/**
 * 图标
 */
public class DrawableStartAttrParser implements AttrParser{
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        int drawableStart = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableStart", 0);
        if (drawableStart != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType("android_drawableStart")
                    .setReferenceId(drawableStart)
                    .setReferenceType(context.getResources().getResourceTypeName(drawableStart))
                    .setAttrName("drawableStart")
                    .setReferenceEntryName(context.getResources().getResourceEntryName(drawableStart))
                    .build();
        }
        return null;
    }
}
