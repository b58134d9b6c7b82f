package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TextColorAttrParser implements AttrParser {
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        int textColorId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
        if (textColorId != 0) {
            return new ResourceAttr.Builder()
                    .setAttrType("android_textColor")
                    .setReferenceId(textColorId)
                    .setReferenceType(context.getResources().getResourceTypeName(textColorId))
                    .setAttrName("textColor")
                    .setReferenceEntryName(context.getResources().getResourceEntryName(textColorId))
                    .build();
        }
        return null;
    }

}
