/*
 * Detects whether the display has a cutout (notch) and estimates its top height in pixels, and
 * reports the on-screen navigation bar height. The notch check ORs several probes, while the size
 * lookup first asks the platform cutout API through the current activity's decor view and falls
 * back to manufacturer-specific probes only when that gives 0. The manufacturer probes use
 * reflection on hidden system classes or a system feature flag, and they swallow failures so an
 * absent class reads as "no notch" or 0. All probes read the shared BaseApplication.app and
 * BaseActivity.activity, and the platform path needs an attached window with insets, otherwise it
 * yields null or 0.
 */
package com.zm.common.util

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.DisplayCutout
import android.view.ViewConfiguration

import com.zm.common.BaseActivity
import com.zm.common.BaseApplication

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 刘海屏或者水滴屏幕
 */
object NotchScreenUtils {
    /**
     * 是否是刘海屏
     */
    fun hasNotchScreen(): Boolean {
        // The probes run left to right and stop at the first true. The platform cutout probe is
        // fourth, so it is not queried when an earlier manufacturer probe already answers true.
        return hasNotchInScreenAtHW() || hasNotchAtOPPO() || hasNotchAtVIVO() || hasNotchAtAndroidP() || hasNotchInScreenAtXiaoMi()
    }

    fun getNotchSize(): Int {
        var result: Int
        // A positive platform inset wins outright, e.g. safeInsetTop 96 returns 96 with no
        // reflection. A cutout only at the side or bottom gives a top inset of 0 and falls through
        // to the manufacturer probes.
        if (getNotchSizeAtAndroidP().also { result = it } > 0) return result
        // The fallback order here differs from the order in hasNotchScreen, so the first matching
        // manufacturer branch decides the size.
        return if (hasNotchInScreenAtXiaoMi()) {
            getNotchSizeAtXiaoMi()
        } else if (hasNotchInScreenAtHW()) {
            getNotchSizeAtHW()
        } else if (hasNotchAtOPPO()) {
            getNotchSizeAtOPPO()
        } else if (hasNotchAtVIVO()) {
            getNotchSizeAtVIVO()
        } else 0
    }

    private fun hasNotchInScreenAtXiaoMi(): Boolean {
        // The property is read as an int with default 0, and only exactly 1 counts as a notch.
        return hasNotchInScreenAtXiaoMi("ro.miui.notch", BaseApplication.app.applicationContext) == 1
    }

    /**
     * 小米刘海屏判断.
     *
     * @return 0 if it is not notch ; return 1 means notch
     */
    private fun hasNotchInScreenAtXiaoMi(key: String, context: Context?): Int {
        var result = 0
        // On any other manufacturer no reflection happens and the result stays 0.
        if (isXiaomi) {
            try {
                val classLoader = context?.classLoader
                // The hidden SystemProperties class is loaded by name through the app class
                // loader, since it is not public API.
                val systemProperties = classLoader?.loadClass("android.os.SystemProperties")
                //参数类型
                val paramTypes = arrayOfNulls<Class<*>>(2)
                paramTypes[0] = String::class.java
                // The lookup must match getInt(String, int) with a primitive int; the boxed
                // Int::class.java would not resolve the method.
                paramTypes[1] = Int::class.javaPrimitiveType
                val getInt = systemProperties?.getMethod("getInt", *paramTypes)
                //参数
                val params = arrayOfNulls<Any>(2)
                params[0] = key
                params[1] = 0
                // Static method, so the receiver is ignored; the 0 passed as default is returned
                // when the property is unset.
                result = getInt?.invoke(systemProperties, *params) as Int
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * 小米手机
     */
    private val isXiaomi: Boolean
        get() = "Xiaomi" == Build.MANUFACTURER

    private fun getNotchSizeAtXiaoMi(): Int {
        val app = BaseApplication.app
        var result = 0
        if (app != null) {
            // The framework notch_height dimen is tried first, and the status bar height is used
            // as the estimate when it is absent; the result is 0 if neither id resolves.
            var resourceId = app.resources.getIdentifier("notch_height", "dimen", "android")
            if (resourceId > 0) {
                result = app.resources.getDimensionPixelSize(resourceId)
            } else {
                resourceId = app.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    result = app.resources.getDimensionPixelSize(resourceId)
                }
            }
        }
        return result
    }

    /**
     * 华为（专有，无余量）
     *
     * @return {@code true} 刘海, {@code false} 无刘海
     */
    private fun hasNotchInScreenAtHW(): Boolean {
        var ret = false
        try {
            val cl = BaseApplication.app.classLoader
            val hwNotchSizeUtil = cl?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil?.getMethod("hasNotchInScreen")
            // A static call through reflection; the extra Throwable catch also turns linkage
            // errors into false.
            ret = get?.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
        } catch (e: Throwable) {
        }
        return ret
    }

    private fun getNotchSizeAtHW(): Int {
        try {
            val cl = BaseApplication.app.classLoader
            val hwNotchSizeUtil = cl?.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil?.getMethod("getNotchSize")
            val ret = get?.invoke(hwNotchSizeUtil) as IntArray
            // Only a two-element array is accepted, and its element at index 1 is returned as the
            // size; any other shape gives 0.
            return if (ret != null && ret.size == 2) {
                ret[1]
            } else 0
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * OPPO
     *
     * @return {@code true} 刘海, {@code false} 无刘海
     */
    private fun hasNotchAtOPPO(): Boolean {
        // Comparing with true makes a null app or package manager read as no notch.
        return BaseApplication.app?.packageManager?.hasSystemFeature("com.oppo.feature.screen.heteromorphism") == true
    }

    /**
     * VIVO
     *
     * @return {@code true} 刘海, {@code false} 无刘海
     */
    fun hasNotchAtVIVO(): Boolean {
        var ret = false
        try {
            // A flag passed to the feature query below; the query's Boolean answer is the result.
            val VIVO_NOTCH = 0x00000020
            val cl = BaseApplication.app.classLoader
            val ftFeature = cl?.loadClass("android.util.FtFeature")
            val get = ftFeature?.getMethod(
                "isFeatureSupport",
                Int::class.javaPrimitiveType
            )
            ret = get?.invoke(ftFeature, VIVO_NOTCH) as Boolean
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: Exception) {
        } catch (e: Throwable) {
        }
        return ret
    }

    private fun getNotchSizeAtOPPO(): Int {
        // A fixed pixel count that is not scaled by density, so it is the same on every screen.
        return 80
    }

    private fun getNotchSizeAtVIVO(): Int {
        val notchHeightDp = 32
        // A fixed 32dp converted with system density and truncated, e.g. density 3.0 gives 96px.
        return ScreenUtils.dpToPx(notchHeightDp.toFloat()).toInt()
    }

    /**
     * Android P
     *
     * @return {@code true} 刘海, {@code false} 无刘海
     */
    private fun hasNotchAtAndroidP(): Boolean {
        // A non-null cutout means a notch; before API 28, without a current activity, or before
        // insets are attached, this is null.
        val displayCutout: DisplayCutout? = isAndroidP()
        return displayCutout != null
    }/**
     * 是否是Android P刘海
     */
    private fun isAndroidP(): DisplayCutout? {
        return try {
            // Reads the current activity's decor view; rootWindowInsets is only available once
            // that view is attached to a window.
            val decorView = BaseActivity.activity?.window?.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                decorView?.rootWindowInsets?.displayCutout
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getNotchSizeAtAndroidP(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only the top safe inset is used, so side cutouts do not count toward the size.
            isAndroidP()?.safeInsetTop ?: 0
        } else {
            0
        }
    }

    /**
     * 虚拟导航条高度
     */
    fun getNavigationBarHeight(): Int {
        val app = BaseApplication.app
        var result = 0
        // The height is reported only when hasNavBar says a bar is shown; otherwise 0.
        if (app != null && hasNavBar(app)) {
            val res: Resources = app.getResources()
            val resourceId: Int = res.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }

    /**
     * 是否有虚拟按键
     *
     * @param context
     * @return
     */
    @TargetApi(14)
    fun hasNavBar(context: Context): Boolean {
        val res: Resources = context.getResources()
        // When the framework bool exists, its value can still be flipped by the system property
        // override below.
        val resourceId: Int = res.getIdentifier("config_showNavigationBar", "bool", "android")
        if (resourceId != 0) {
            var hasNav: Boolean = res.getBoolean(resourceId)
            // check override flag
            val sNavBarOverride = navBarOverride
            // An override of "1" forces no bar and "0" forces a bar; any other value, including
            // null, keeps the resource value.
            if ("1" == sNavBarOverride) {
                hasNav = false
            } else if ("0" == sNavBarOverride) {
                hasNav = true
            }
            return hasNav
        } else { // fallback
            // Without the resource, the absence of a permanent menu key is taken to mean an
            // on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey()
        }
    }

    /**
     * 判断虚拟按键栏是否重写
     */
    private val navBarOverride: String?
        private get() {
            var sNavBarOverride: String? = null
            // Below API 19 no override is read, and null leaves the resource value in effect.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    val c = Class.forName("android.os.SystemProperties")
                    val m: Method = c.getDeclaredMethod("get", String::class.java)
                    // The hidden getter is called reflectively, and any Throwable leaves the
                    // override null.
                    m.setAccessible(true)
                    sNavBarOverride = m.invoke(null, "qemu.hw.mainkeys") as String
                } catch (e: Throwable) {
                }
            }
            return sNavBarOverride
        }
}
