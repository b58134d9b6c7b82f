/*
 * Skins a TextView. Beyond the inherited background handling, it swaps the text color, the text
 * and the start compound drawable. Each is resolved through SkinResources, so a loaded skin's
 * resource of the same name wins and the host resource is the fallback.
 */
package com.zm.lib.skinmanager.skinitem;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;
import com.zm.lib.skinmanager.resources.SkinResources;

import java.util.Set;

public class TextViewSkinItem<T extends TextView> extends ViewSkinItem<T> {

    public TextViewSkinItem(T item) {
        super(item);
    }

    @Override
    protected void applyAttr(ResourceAttr attr, SkinResources skinResources) {
        // Background is handled first by ViewSkinItem, and the else-if chain then matches each
        // attribute to at most one setter.
        super.applyAttr(attr, skinResources);

        if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.ANDROID_TEXT_COLOR)) {
            applyTextColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.ANDROID_TEXT)) {
            applyText(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.ANDROID_DRAWABLE_START)) {
            applyDrawableStart(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportedAttrs() {
        Set<String> supportedAttrs = super.getSupportedAttrs();
        supportedAttrs.add(SkinConstants.AndroidAttrNames.ANDROID_TEXT_COLOR);
        supportedAttrs.add(SkinConstants.AndroidAttrNames.ANDROID_TEXT);
        supportedAttrs.add(SkinConstants.AndroidAttrNames.ANDROID_DRAWABLE_START);
        return supportedAttrs;
    }

    protected void applyTextColor(ResourceAttr attr, SkinResources skinResources) {
        // Uses a ColorStateList so that state colors such as pressed or disabled come along.
        // getColorStateList2 is marked as possibly returning null.
        getView().setTextColor(skinResources.getColorStateList2(getView().getContext(), attr.getReferenceId()));
    }

    protected void applyText(ResourceAttr attr, SkinResources skinResources) {
        getView().setText(skinResources.getString2(getView().getContext(), attr.getReferenceId()));
    }

    protected void applyDrawableStart(ResourceAttr attr, SkinResources skinResources) {
        // The relative array holds start, top, end and bottom. Only index 0 is replaced, and the
        // other three are passed back unchanged.
        Drawable[] drawables = getView().getCompoundDrawablesRelative();
        // The IntrinsicBounds variant sizes each drawable to its own intrinsic width and height.
        getView().setCompoundDrawablesRelativeWithIntrinsicBounds(skinResources.getDrawable2(getView().getContext(), attr.getReferenceId()),
                drawables[1],
                drawables[2],
                drawables[3]);
    }
}
