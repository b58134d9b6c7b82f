/*
 * Skins an ImageView. After the inherited background handling, it swaps the image drawable for the
 * src or srcCompat attribute. Each drawable is resolved through SkinResources, so a loaded skin's
 * drawable of the same name is used, and the host drawable is used otherwise.
 */
package com.zm.lib.skinmanager.skinitem;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;
import com.zm.lib.skinmanager.resources.SkinResources;

import java.util.Set;

public class ImageViewSkinItem<T extends ImageView> extends ViewSkinItem<T> {

    public ImageViewSkinItem(T item) {
        super(item);
    }

    @Override
    protected void applyAttr(ResourceAttr attr, SkinResources skinResources) {
        // Runs first so that background attributes are still handled by ViewSkinItem, and an
        // attribute matches at most one branch below.
        super.applyAttr(attr, skinResources);

        if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.ANDROID_SRC)) {
            applySrc(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.ANDROID_SRC_COMPAT)) {
            applySrcCompat(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportedAttrs() {
        Set<String> supportedAttrs = super.getSupportedAttrs();
        supportedAttrs.add(SkinConstants.AndroidAttrNames.ANDROID_SRC);
        supportedAttrs.add(SkinConstants.AndroidAttrNames.ANDROID_SRC_COMPAT);
        return supportedAttrs;
    }

    protected void applySrc(ResourceAttr attr, SkinResources skinResources) {
        getView().setImageDrawable(skinResources.getDrawable2(getView().getContext(), attr.getReferenceId()));
    }

    /**
     * Takes the same path as applySrc, so either attribute name ends in setImageDrawable with the
     * same resolved drawable.
     */
    protected void applySrcCompat(ResourceAttr attr, SkinResources skinResources) {
        getView().setImageDrawable(skinResources.getDrawable2(getView().getContext(), attr.getReferenceId()));
    }
}
