/*
 * Layout inflater factory that builds each view and hooks it into skinning. A view is first
 * requested from the AppCompatDelegate when one is set, then from SkinViewInflater. Views that are
 * Skinnable themselves are registered with SkinManager directly. Other views opt in with a boolean
 * enable attribute in the skin namespace and are wrapped by SkinManager. Every skinnable made here
 * is also kept in a local list, so releaseSkins can unregister them and release the wrappers.
 */
package com.zm.lib.skinmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.zm.lib.skinmanager.skinitem.BaseSkinItem;
import com.zm.lib.skinmanager.skinitem.Skinnable;
import com.zm.lib.skinmanager.utils.SkinViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于换肤的Layout Inflater
 */

public class SkinLayoutInflater implements LayoutInflater.Factory2 {

    /**
     * Optional; without it AppCompat widget substitution is skipped and SkinViewInflater builds
     * every view.
     */
    private AppCompatDelegate delegate;
    private List<Skinnable> skinnables = new ArrayList<>();

    public void setDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public View onCreateView(View parent, final String name, Context context, AttributeSet attrs) {
        SkinViewInflater inflater = new SkinViewInflater(context);
        View view = null;
        if(delegate != null) {
            view = delegate.createView(parent, name, context, attrs);
        }

        // Fallback used when there is no delegate or the delegate returned no view.
        if (view == null) {
            view = inflater.createView(name, attrs);
        }
        if(view != null) {
            if(view instanceof Skinnable) {
                skinnables.add((Skinnable) view);
                SkinManager.getInstance().addSkinnable((Skinnable) view);
            } else {
                //取出namespace下的enable属性
                boolean enable = attrs.getAttributeBooleanValue(SkinConstants.NAMESPACE_SKIN, SkinConstants.ATTR_ENABLE, false);
                // The enable attribute defaults to false, so a view is wrapped only when its tag
                // sets it.
                if(enable) {
                    Skinnable skinnable = SkinManager.getInstance().createSkinItem(name, view, attrs, context);
                    if(skinnable != null) {
                        // createSkinItem already registers the wrapper with SkinManager, so here
                        // it is only tracked for release. A null result means the factory has no
                        // item for this view name.
                        skinnables.add(skinnable);
                    }
                }
            }
        }

        return view;
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The older Factory overload has no parent, so it forwards null.
        return onCreateView(null, name, context, attrs);
    }


    public void releaseSkins() {
        if(!skinnables.isEmpty()) {
            // Unregisters first so a later refresh no longer reaches these items, then releases
            // the wrappers; views that skin themselves only need unregistering.
            SkinManager.getInstance().removeSkinnables(skinnables);
            for (Skinnable skinnable : skinnables) {
                if(skinnable instanceof BaseSkinItem) {
                    ((BaseSkinItem) skinnable).release();
                }
            }

        }
    }
}
