package com.zm.lib.skinmanager.skinitem;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.utils.SkinLog;
import com.zm.lib.skinmanager.skinitem.factory.ConstraintLayoutFactory;
import com.zm.lib.skinmanager.skinitem.factory.FrameLayoutFactory;
import com.zm.lib.skinmanager.skinitem.factory.ImageViewFactory;
import com.zm.lib.skinmanager.skinitem.factory.LinearLayoutFactory;
import com.zm.lib.skinmanager.skinitem.factory.RelativeLayoutFactory;
import com.zm.lib.skinmanager.skinitem.factory.SkinViewFactory;
import com.zm.lib.skinmanager.skinitem.factory.TabLayoutFactory;
import com.zm.lib.skinmanager.skinitem.factory.TextViewFactory;
import com.zm.lib.skinmanager.skinitem.factory.ViewFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is for creating skin item corresponding to view.
 * <p>
 * The skin item is a wrapper of normal view.
 * <p>
 * It provides two kinds of weaving skins:
 * <ul>
 *     <li> Internal. Provides skin item corresponding to basic view.</li>
 *     <li> Custom. Using customized {@link SkinViewFactory [ViewFactory]} to provide skin item of the custom view.</li>
 * </ul>
 * When creating skin item, it will find factory in the internal map first and then try to find in the custom map.
 */
public class ZMSMSkinItemFactory {

    /**
     * Both maps are keyed by view name. The internal map is filled in the constructor, and the
     * custom map only by the register methods.
     */
    private Map<String, SkinViewFactory> internalParsers;
    private Map<String, SkinViewFactory> customParsers;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ZMSMSkinItemFactory() {
        internalParsers = new HashMap<>();
        customParsers = new HashMap<>();

        // The defaults are registered after both maps exist. Later calls can only replace these
        // entries, never remove them.
        registerDefaultParsers();
    }

    /**
     * Create a skin item by giving View
     *
     * @param name name of the view
     * @param view the view
     * @return skin item or null
     */
    @Nullable
    public BaseSkinItem createSkinItem(String name, View view) {
        // The internal map is checked first, so a custom factory registered under an internal name
        // is never used. Use replaceInternalParser for those names. A name found in neither map
        // returns null. A name mapped to a null factory throws NullPointerException here.
        if (internalParsers.containsKey(name))
            return internalParsers.get(name).createItem(name, view);
        else if (customParsers.containsKey(name)) {
            return customParsers.get(name).createItem(name, view);
        }
        return null;
    }

    /**
     * You maybe want to set internal ViewFactory by this method.
     * <p>
     * See {@link SkinViewFactory} for custom ViewFactory.
     *
     * @param parserName the view name.
     * @param parser the custom ViewFactory.
     * @return replace is success or not.
     */
    public boolean replaceInternalParser(@CLSMSkinItemInternalTag String parserName, SkinViewFactory parser) {
        // This only replaces an existing internal entry. An unknown name is not added and the call
        // returns false.
        if (internalParsers.containsKey(parserName)) {
            internalParsers.put(parserName, parser);
            return true;
        } else {
            SkinLog.warn("can not find tag: " + parserName + " in internal parser, replace failed!");
            return false;
        }
    }

    /**
     * Register new ViewFactory for skin factory.
     *
     * @param name the view name
     * @param parser the ViewFactory to construct skin item. See {@link SkinViewFactory}
     */
    public void registerParser(String name, SkinViewFactory parser) {
        // A factory already registered under the same name is overwritten.
        customParsers.put(name, parser);
    }

    /**
     * Register new ViewFactories for skin factory.
     *
     * @param parsers ViewFactories. See {@link SkinViewFactory}
     */
    public void registerParsers(Map<String, SkinViewFactory> parsers) {
        // Entries in the given map overwrite custom entries with the same name.
        customParsers.putAll(parsers);
    }

    /**
     * Unregister custom ViewFactory from skin factory.
     * <p>
     * <strong>Only custom ViewFactory can be unregistered!</strong>
     *
     * @param tag the name of the ViewFactory to be unregistered.
     * @return ViewFactory or null
     */
    @Nullable
    public SkinViewFactory unregisterParser(String tag) {
        // This returns null when no custom factory has this name. Internal factories are not
        // looked up here.
        return customParsers.remove(tag);
    }

    /**
     * Register the default view parser.
     */
    private void registerDefaultParsers() {
        // common views
        internalParsers.put(SkinConstants.ViewClassNames.VIEW, new ViewFactory());
        internalParsers.put(SkinConstants.ViewClassNames.TEXT_VIEW, new TextViewFactory());
        internalParsers.put(SkinConstants.ViewClassNames.IMAGE_VIEW, new ImageViewFactory());

        // layout
        internalParsers.put(SkinConstants.ViewClassNames.LINEAR_LAYOUT, new LinearLayoutFactory());
        internalParsers.put(SkinConstants.ViewClassNames.FRAME_LAYOUT, new FrameLayoutFactory());
        internalParsers.put(SkinConstants.ViewClassNames.TAB_LAYOUT, new TabLayoutFactory());
        internalParsers.put(SkinConstants.ViewClassNames.RELATIVE_LAYOUT, new RelativeLayoutFactory());
        internalParsers.put(SkinConstants.ViewClassNames.CONSTRAINT_LAYOUT, new ConstraintLayoutFactory());
    }

    /**
     * This annotation is retained only in source. It marks the parameter as an internal view name,
     * but nothing checks it at runtime.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface CLSMSkinItemInternalTag {
    }
}
