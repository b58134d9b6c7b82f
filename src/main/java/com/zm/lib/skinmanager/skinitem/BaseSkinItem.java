package com.zm.lib.skinmanager.skinitem;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.zm.lib.skinmanager.attrparser.ResourceAttr;
import com.zm.lib.skinmanager.resources.SkinResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This class is base skin item
 *
 * @param <T> The view to be decorated.
 */
public abstract class BaseSkinItem<T> implements Skinnable {

    /**
     * The view to be decorated.
     */
    protected T view;

    /**
     * A list of attributes to be applied.
     */
    protected List<ResourceAttr> attrs;

    /**
     * Create a new skin item by giving basic attributes.
     *
     * @param item the view to be decorated.
     */
    public BaseSkinItem(T item) {
        this.view = item;
        this.attrs = new ArrayList<>();
    }

    /**
     * Apply all attribute to view.
     *
     * @param skinResources the loaded skinResources
     */
    @Override
    public final void apply(@NonNull SkinResources skinResources) {
        for (ResourceAttr attr : attrs) {
            applyAttr(attr, skinResources);
        }
    }

    /**
     * Apply single attribute to view.
     * <p>
     * The derived skin item must invoke {@code super.applyAttr} method if not processed.
     *
     * @param attr the attribute to be applied
     * @param skinResources skinResources
     */
    protected abstract void applyAttr(ResourceAttr attr, SkinResources skinResources);

    /**
     * Get support attributes.
     *
     * @return support attributes. Must not be {@code null}.
     */
    @NonNull
    public abstract Set<String> getSupportedAttrs();

    /**
     * Set a list of attribute to current skin item.
     *
     * @param attrs the attributes to be applied.
     */
    public void setAttrs(List<ResourceAttr> attrs) {
        this.attrs.clear();
        this.attrs.addAll(attrs);
    }

    /**
     * Release resources and attributes
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void release() {
        this.view = null;
        this.attrs.clear();
    }

    public T getView() {
        return view;
    }
}
