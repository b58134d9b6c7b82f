/*
 * Captures android:text only when it references a resource, building a ResourceAttr with id, type
 * name and entry name; plain literal text yields null.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class TextAttrParser implements AttrParser{
    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // For text="Hello" this returns the default 0, while text="@string/hello" returns that
        // string's id, so only string-resource text is recorded.
        int textId = attributeSet.getAttributeResourceValue(SkinConstants.NAMESPACE_ANDROID, SkinConstants.AttrNames.TEXT, 0);
        if (textId != 0) {
            // Names are read from the context's Resources, e.g. type string and entry hello.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.ANDROID_TEXT)
                    .setReferenceId(textId)
                    .setReferenceType(context.getResources().getResourceTypeName(textId))
                    .setAttrName(SkinConstants.AttrNames.TEXT)
                    .setReferenceEntryName(context.getResources().getResourceEntryName(textId))
                    .build();
        }
        return null;
    }
}
