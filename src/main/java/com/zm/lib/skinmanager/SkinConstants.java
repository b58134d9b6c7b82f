/*
 * Holds the string constants for skin switching: XML namespace URIs, the "enable" attribute name,
 * view class names, resource type names, and attribute names in two forms, bare and with a
 * namespace prefix. Library-scoped, so it is meant only for code inside this library.
 */
package com.zm.lib.skinmanager;

import androidx.annotation.RestrictTo;

/**
 * 换肤常量定义
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SkinConstants {

    /** XML命名空间 */
    public static final String NAMESPACE_SKIN = "http://schemas.android.com/clskinmanager";
    /**
     * The standard Android framework namespace; res-auto below is where attributes declared by the
     * app or its libraries live, such as the tab attributes.
     */
    public static final String NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    public static final String NAMESPACE_APP = "http://schemas.android.com/apk/res-auto";

    /** Skin属性名称 */
    public static final String ATTR_ENABLE = "enable";

    /**
     * The first six are framework widgets named by their bare tag, while TabLayout and
     * ConstraintLayout come from libraries and are spelled fully qualified, as their layout tags
     * must be.
     */
    public static class ViewClassNames {
        public static final String VIEW = "View";
        public static final String TEXT_VIEW = "TextView";
        public static final String IMAGE_VIEW = "ImageView";
        public static final String LINEAR_LAYOUT = "LinearLayout";
        public static final String FRAME_LAYOUT = "FrameLayout";
        public static final String RELATIVE_LAYOUT = "RelativeLayout";
        public static final String TAB_LAYOUT = "com.google.android.material.tabs.TabLayout";
        public static final String CONSTRAINT_LAYOUT = "androidx.constraintlayout.widget.ConstraintLayout";
    }

    public static class ResourceTypes {
        public static final String COLOR = "color";
        public static final String DRAWABLE = "drawable";

    }

    public static class AttrNames {
        /** View相关属性--背景图 */
        public static final String BACKGROUND = "background";
        /** View相关属性--文字颜色 */
        public static final String TEXT_COLOR = "textColor";
        /** View相关属性--文字 */
        public static final String TEXT = "text";
        /** View相关属性--源 */
        public static final String SRC = "src";
        /** View相关属性--源 */
        public static final String SRC_COMPAT = "srcCompat";
        /** View相关属性--文字前图片 */
        public static final String DRAWABLE_START = "drawableStart";

        /**
         * The four tab attributes belong to Material TabLayout and sit in the res-auto namespace,
         * not the android one.
         */
        public static final String TAB_INDICATOR_COLOR = "tabIndicatorColor";

        public static final String TAB_SELECTED_TEXT_COLOR = "tabSelectedTextColor";

        public static final String TAB_TEXT_COLOR = "tabTextColor";

        public static final String TAB_INDICATOR = "tabIndicator";
    }

    /**
     * Each value joins a namespace prefix, an underscore and the matching AttrNames value, for
     * example "android_" plus BACKGROUND gives "android_background".
     */
    public static class AndroidAttrNames {
        /** View相关属性--背景图 */
        public static final String ANDROID_BACKGROUND = "android_background";
        /** View相关属性--文字颜色 */
        public static final String ANDROID_TEXT_COLOR = "android_textColor";
        /** View相关属性--文字 */
        public static final String ANDROID_TEXT = "android_text";
        /** View相关属性--源 */
        public static final String ANDROID_SRC = "android_src";
        /** View相关属性--源 */
        public static final String ANDROID_SRC_COMPAT = "android_srcCompat";
        /** View相关属性--文字前图片*/
        public static final String ANDROID_DRAWABLE_START = "android_drawableStart";

        /**
         * Tab attributes take the "app_" prefix instead, so "app_" plus TAB_INDICATOR_COLOR gives
         * "app_tabIndicatorColor".
         */
        public static final String APP_TAB_INDICATOR_COLOR = "app_tabIndicatorColor";

        public static final String APP_TAB_SELECTED_TEXT_COLOR = "app_tabSelectedTextColor";

        public static final String APP_TAB_TEXT_COLOR = "app_tabTextColor";

        public static final String APP_TAB_INDICATOR = "app_tabIndicator";
    }
}
