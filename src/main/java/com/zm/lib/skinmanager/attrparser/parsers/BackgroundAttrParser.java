/*
 * Turns a view's android:background into a ResourceAttr when it is a resource reference, recording
 * the id together with its resource type name and entry name; returns null otherwise.
 */
package com.zm.lib.skinmanager.attrparser.parsers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;

public class BackgroundAttrParser implements AttrParser {

    @Nullable
    @Override
    public ResourceAttr parse(AttributeSet attributeSet, Context context) {
        // Yields the default 0 when the attribute is absent or not a reference, e.g. a literal
        // #fff color; 0 is never a valid resource id.
        int backgroundId = attributeSet.getAttributeResourceValue(SkinConstants.NAMESPACE_ANDROID, SkinConstants.AttrNames.BACKGROUND, 0);
        if (backgroundId != 0) {
            // Both name lookups throw Resources.NotFoundException if the id is unknown to this
            // context's resources.
            return new ResourceAttr.Builder()
                    .setAttrType(SkinConstants.AndroidAttrNames.ANDROID_BACKGROUND)
                    .setReferenceId(backgroundId)
                    .setReferenceType(context.getResources().getResourceTypeName(backgroundId))
                    .setAttrName(SkinConstants.AttrNames.BACKGROUND)
                    .setReferenceEntryName(context.getResources().getResourceEntryName(backgroundId))
                    .build();
        }
        return null;
    }
}
