package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TextAttrParser implements AttrParser{
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        int textId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (textId != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType("android_text")
                    .setReferenceId(textId)
                    .setReferenceType(context.getResources().getResourceTypeName(textId))
                    .setAttrName("text")
                    .setReferenceEntryName(context.getResources().getResourceEntryName(textId))
                    .build();
        }
        return null;
    }
}
