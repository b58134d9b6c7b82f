/*
 * Skins a TabLayout. On top of the inherited background handling, it sets the indicator color at
 * once and collects the normal and selected tab text colors, which are set together through one
 * setTabTextColors call. Each color is resolved with getColor2, so it comes from the skin when one
 * is loaded and from the host otherwise. The two pending fields carry state between applyAttr
 * calls within one pass over the attribute list.
 */
package com.zm.lib.skinmanager.skinitem;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.ResourceAttr;
import com.zm.lib.skinmanager.resources.SkinResources;

import java.util.Set;

public class TabLayoutSkinItem<T extends TabLayout> extends ViewGroupSkinItem<T> {

    /**
     * These are the pending text colors, and 0 marks a color not yet resolved in the current pass.
     */
    private int selectedTextColor;
    private int tabTextColor;

    public TabLayoutSkinItem(T item) {
        super(item);
    }

    @Override
    protected void applyAttr(ResourceAttr attr, SkinResources skinResources) {
        super.applyAttr(attr, skinResources);

        if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.APP_TAB_INDICATOR_COLOR)) {
            applyIndicatorColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.APP_TAB_SELECTED_TEXT_COLOR)) {
            applySelectedTextColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), SkinConstants.AndroidAttrNames.APP_TAB_TEXT_COLOR)) {
            applyTabTextColor(attr, skinResources);
        }
    }

    protected void applyIndicatorColor(ResourceAttr attr, SkinResources skinResources) {
        getView().setSelectedTabIndicatorColor(skinResources.getColor2(getView().getContext(), attr.getReferenceId()));
    }

    protected void applySelectedTextColor(ResourceAttr attr, SkinResources skinResources) {
        this.selectedTextColor = skinResources.getColor2(getView().getContext(), attr.getReferenceId());
        applyPendingColors();
    }

    protected void applyTabTextColor(ResourceAttr attr, SkinResources skinResources) {
        this.tabTextColor = skinResources.getColor2(getView().getContext(), attr.getReferenceId());
        applyPendingColors();
    }

    // both text colors must be known before they can be set together
    private void applyPendingColors() {
        // Sets colors only once both are nonzero. For example, a text color read first is stored,
        // then the selected color arrives and both are set. A resolved color of 0x00000000 counts
        // as not yet known, so that pair stays pending.
        if (tabTextColor != 0 && selectedTextColor != 0) {
            getView().setTabTextColors(tabTextColor, selectedTextColor);
            // Cleared so that the next apply pass must resolve both colors again before setting
            // them.
            this.tabTextColor = 0;
            this.selectedTextColor = 0;
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportedAttrs() {
        Set<String> supportedAttrs = super.getSupportedAttrs();
        supportedAttrs.add(SkinConstants.AndroidAttrNames.APP_TAB_INDICATOR_COLOR);
        supportedAttrs.add(SkinConstants.AndroidAttrNames.APP_TAB_SELECTED_TEXT_COLOR);
        supportedAttrs.add(SkinConstants.AndroidAttrNames.APP_TAB_TEXT_COLOR);
        return supportedAttrs;
    }
}
