/*
 * Base skin item for any View. It handles the background attribute, and subclasses call its
 * applyAttr and getSupportedAttrs first, then add their own attributes.
 */
package com.zm.lib.skinmanager.skinitem;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;
import com.zm.lib.skinmanager.resources.SkinResources;

import java.util.HashSet;
import java.util.Set;

/**
 * Skin item of common view.
 *
 * @param <T> the common view. {@link android.view.View} or its subClass.
 */
public class ViewSkinItem<T extends View> extends BaseSkinItem<T> {

    public ViewSkinItem(T item) {
        super(item);
    }

    @Override
    protected void applyAttr(ResourceAttr attr, SkinResources skinResources) {
        // Attributes other than background are ignored here and left to subclasses.
        if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.ANDROID_BACKGROUND)) {
            applyBackground(attr, skinResources);
        }
    }

    @NonNull
    @Override
    public Set<String> getSupportedAttrs() {
        // A new set is made on each call, so subclasses can add to the result without touching any
        // other caller's set.
        Set<String> supportedAttrs = new HashSet<>();
        supportedAttrs.add(SkinConstants.AndroidAttrNames.ANDROID_BACKGROUND);
        return supportedAttrs;
    }


    /**
     * Apply background to view.
     *
     * @param attr attribute to be applied
     * @param skinResources skin resources
     */
    protected void applyBackground(ResourceAttr attr, SkinResources skinResources) {
        // The reference type picks the setter: a color reference gives a solid background color,
        // and a drawable reference gives a full drawable. Any other type leaves the background as
        // it is.
        if (TextUtils.equals(attr.getReferenceType(), SkinConstants.ResourceTypes.COLOR)) {
            getView().setBackgroundColor(skinResources.getColor2(getView().getContext(), attr.getReferenceId()));
        } else if (TextUtils.equals(attr.getReferenceType(), SkinConstants.ResourceTypes.DRAWABLE)) {
            getView().setBackground(skinResources.getDrawable2(getView().getContext(), attr.getReferenceId()));
        }
    }
}
