/*
 * Builds the list of skinnable resource references for one view by mapping attribute type keys to
 * AttrParser instances held in two tables: built-in parsers filled at construction and custom
 * parsers that callers add or remove. parseAttributes walks the requested keys, tries the built-in
 * parser first, and falls back to the custom parser for the same key only when there is no
 * built-in one or it returned null. replaceInternalParser swaps only keys already present, so the
 * built-in key set stays as registerDefaultParsers left it.
 */
package com.zm.lib.skinmanager.attrparser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.zm.lib.skinmanager.SkinConstants;
import com.zm.lib.skinmanager.attrparser.parsers.AttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.BackgroundAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.DrawableStartAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.SrcAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.SrcCompatAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.TabIndicatorAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.TabIndicatorColorAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.TabSelectedTextColorAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.TabTextColorAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.TextAttrParser;
import com.zm.lib.skinmanager.attrparser.parsers.TextColorAttrParser;
import com.zm.lib.skinmanager.utils.SkinLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttrParserRegistry {

    /**
     * Built-in parsers keyed by attribute type; no method adds keys after construction, only
     * replaces values.
     */
    private Map<String, AttrParser> internalParsers = new HashMap<>();
    /**
     * Caller-supplied parsers; a key here may also exist in internalParsers, and then this parser
     * runs only when the built-in one returns null.
     */
    private Map<String, AttrParser> customParsers = new HashMap<>();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public AttrParserRegistry() {
        // Filling the built-in table here is what lets replaceInternalParser succeed right after
        // construction.
        registerDefaultParsers();
    }

    @SuppressWarnings("ConstantConditions")
    /**
     * 解析支持的属性
     * @param supportedAttrs 支持的属性类型
     * @param attributeSet   属性集合
     * @param context        上下文
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public List<ResourceAttr> parseAttributes(Set<String> supportedAttrs, AttributeSet attributeSet, Context context) {
        // Holds at most one entry per supported key, in the Set's iteration order; an empty set
        // gives an empty list, never null.
        List<ResourceAttr> attrs = new ArrayList<>();

        // Keys with no parser in either table are skipped without any log.
        for (String supportedAttr : supportedAttrs) {
            //默认属性
            if (internalParsers.containsKey(supportedAttr)) {
                // A null result means the view's XML holds no resource reference for this
                // attribute, so control falls through to a custom parser for the same key.
                ResourceAttr attr = internalParsers.get(supportedAttr).parse(attributeSet, context);
                if (attr != null) {
                    attrs.add(attr);
                    // Skipping the custom lookup keeps a key from producing two entries.
                    continue;
                }

            }
            //自定义属性
            if (customParsers.containsKey(supportedAttr)) {
                // Example: with a custom parser added for ANDROID_BACKGROUND and a view whose
                // background is not a reference, the built-in parser returns null and this parser
                // gets its turn.
                ResourceAttr attr = customParsers.get(supportedAttr).parse(attributeSet, context);
                if (attr != null) {
                    attrs.add(attr);
                }
            }
        }

        return attrs;
    }


    /**
     * 替换内部实现解析器
     *
     */
    public boolean replaceInternalParser(String type, AttrParser parser) {
        // Unknown types are logged and rejected with false rather than added as new built-in keys.
        if(internalParsers.containsKey(type)){
            internalParsers.put(type, parser);
            return true;
        }
        SkinLog.warn("can not find type: "+ type +" in internal Parsers, replace failed!");
        return false;
    }

    /**
     * 添加自定义实现的解析器
     *
     * @param type   解析属性类型
     * @param parser 解析实现类
     */
    public void addCustomParser(String type, AttrParser parser) {
        // Overwrites any earlier custom parser for the same type.
        customParsers.put(type, parser);
    }

    public void addCustomParsers(Map<String, AttrParser> parsers) {
        // Entries in parsers overwrite custom entries with the same key.
        customParsers.putAll(parsers);
    }

    /**
     * 删除自定义解析器
     */
    @Nullable
    public AttrParser removeCustomParser(String type) {
        // Returns the removed parser, or null if none was registered; built-in parsers cannot be
        // removed this way.
        return customParsers.remove(type);
    }

    /**
     * 注册默认的解析器
     */
    private void registerDefaultParsers() {
        // These keys are the only ones replaceInternalParser accepts.
        internalParsers.put(SkinConstants.AndroidAttrNames.ANDROID_BACKGROUND, new BackgroundAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.ANDROID_TEXT_COLOR, new TextColorAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.ANDROID_TEXT, new TextAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.ANDROID_SRC, new SrcAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.ANDROID_SRC_COMPAT, new SrcCompatAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.ANDROID_DRAWABLE_START,new DrawableStartAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.APP_TAB_TEXT_COLOR, new TabTextColorAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.APP_TAB_SELECTED_TEXT_COLOR,new TabSelectedTextColorAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.APP_TAB_INDICATOR_COLOR,new TabIndicatorColorAttrParser());
        internalParsers.put(SkinConstants.AndroidAttrNames.APP_TAB_INDICATOR, new TabIndicatorAttrParser());
    }
}
