package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class BackgroundAttrParser implements AttrParser {

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        int backgroundId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        if (backgroundId != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType("android_background")
                    .setReferenceId(backgroundId)
                    .setReferenceType(context.getResources().getResourceTypeName(backgroundId))
                    .setAttrName("background")
                    .setReferenceEntryName(context.getResources().getResourceEntryName(backgroundId))
                    .build();
        }
        return null;
    }
}
