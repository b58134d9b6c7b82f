/*
 * Screen helpers: density bucket, pixel size, dp/px/sp conversion, bar heights, orientation,
 * window dimming and brightness. Brightness works at two levels: the device-wide Settings.System
 * value on a 0-255 scale, and a per-window LayoutParams.screenBrightness override on a 0-1 scale.
 * The 0-100 savers scale to 0-255 and pass through saveScreenBrightnessInt255, which raises low
 * values to 5. dp conversions use Resources.getSystem() metrics, while sp and screen size use
 * BaseApplication.app, and the window helpers act on BaseActivity.activity.
 */
package com.zm.common.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.Window
import android.view.WindowManager

import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.module_common.R

/**
 * Holds no instance state; all helpers live in the companion object.
 */
class ScreenUtils {
    enum class EScreenDensity {
        XXHDPI,
        XHDPI,
        HDPI,
        MDPI
    }

    companion object {
        fun getScreenDensity(context: Context): EScreenDensity {
            val appCtx = context.applicationContext
            val dm: DisplayMetrics = appCtx.resources.displayMetrics
            val density = dm.densityDpi
            // Thresholds are at most 160dpi for MDPI, at most 240 for HDPI, below 400 for XHDPI,
            // and anything above for XXHDPI. For example 320 gives XHDPI and 420 gives XXHDPI.
            return if (density <= DisplayMetrics.DENSITY_DEFAULT) {
                EScreenDensity.MDPI
            } else if (density <= DisplayMetrics.DENSITY_HIGH) {
                EScreenDensity.HDPI
            } else if (density < 400) {
                EScreenDensity.XHDPI
            } else {
                EScreenDensity.XXHDPI
            }
        }

        /**
         * 获取屏幕宽度
         *
         * @return int
         */
        fun getScreenWidth(): Int =
            BaseApplication.app?.resources?.displayMetrics?.widthPixels ?: 0

        fun getScreenHeight(): Int {
            val app = BaseApplication.app
            app?.let {
                val point: Point = Point()
                val windowManager: WindowManager =
                    it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display: Display = windowManager.defaultDisplay
                // getRealSize covers the whole display including system bars, whereas
                // getScreenWidth uses the app's displayMetrics, so the two values may not describe
                // the same area.
                display.getRealSize(point)
                return point.y
            } ?: return 0
        }

        val DP_ROUNDED: Float by lazy {
            // Computed once on first access from the current activity's dp_1 dimen, or 1dp at
            // system density if no activity exists, and then cached for the life of the process.
            BaseActivity.context?.resources?.getDimension(R.dimen.dp_1) ?: dpToPx(1f)
        }

        fun dpToPx(dp: Float): Float {
            // Uses the system Resources metrics rather than the app's, so app-level density
            // changes are not reflected.
            val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
            val px: Float = dp * metrics.density
            return px
        }

        fun dpToPxInt(dp: Float): Int {
            // Adding 0.5 before truncating rounds half up for positive values, e.g. 1.5dp at
            // density 2.75 gives 4.125 + 0.5 = 4.625, which becomes 4.
            val ret = (dpToPx(dp) + 0.5f)
            return ret.toInt()
        }

        fun pxToDp(px: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            val dp: Float = px / metrics.density
            return dp
        }

        fun pxToDpInt(px: Float): Int {
            val ret = (pxToDp(px) + 0.5f)
            return ret.toInt()
        }

        /**
         * 将px值转换为sp值，保证文字大小不变
         *
         * @return SP ValueFloat
         */
        fun pxToSp(pxValue: Float): Float {
            val app = BaseApplication.app
            app?.let {
                // scaledDensity includes the user's font scale, e.g. 48px at 3.0 gives 16sp; with
                // no app the result is 0.
                val fontScale: Float = it.resources.displayMetrics.scaledDensity
                return (pxValue / fontScale)
            } ?: return 0f
        }

        /**
         * 将sp值转换为px值，保证文字大小不变
         *
         * @return PX ValueFloat
         */
        fun spToPx(spValue: Float): Float {
            val fontScale: Float = BaseApplication.app.resources.displayMetrics.scaledDensity
            return (spValue * fontScale)
        }


        fun getStatusBarHeight(context: Context): Int {
            var result = 0
            val resourceId: Int =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId)
            }
            return result
        }

        fun getActionBarSize(context: Context): Int {
            val tv: TypedValue = TypedValue()
            // Resolves the theme's actionBarSize attribute and returns 0 when the theme does not
            // define it.
            return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
            } else 0
        }

        fun isLandscape(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        fun isPortrait(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        /**
         * 调整透明度
         */
        fun dimBackground(from: Float, to: Float, context: Activity) {
            val window: Window = context.window
            val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(from, to)
            // Over 500ms, each frame copies the window attributes, sets alpha and reassigns them,
            // because editing the copy alone does not update the window.
            valueAnimator.duration = 500
            valueAnimator.addUpdateListener { animation ->
                val params: WindowManager.LayoutParams = window.attributes
                params.alpha = animation.animatedValue as Float
                window.attributes = params
            }
            valueAnimator.start()
        }

        /**
         * 检查是否已经设置了自动调节亮度
         *
         * @return 返回手机是否已经开启自动调节亮度
         */
        fun isAutoBrightness(activity: Activity?): Boolean {
            var isAutoAdjustBright = false
            try {
                // When the mode setting is missing, the exception path leaves the result false.
                isAutoAdjustBright = (Settings.System.getInt(
                    activity?.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE
                )
                        == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            return isAutoAdjustBright
        }

        /**
         * 停止自动调节亮度
         */
        fun stopAutoBrightness(activity: Activity?) {
            // Writes the device-wide setting, so the change affects every app, not only this one.
            Settings.System.putInt(
                activity?.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            )
        }

        /**
         * 开启自动调节亮度
         */
        fun startAutoBrightness(activity: Activity?) {
            Settings.System.putInt(
                activity?.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            )
        }

        /**
         * 获取屏幕亮度
         *
         * @return
         */
        fun getScreenBrightness(): Int {
            // Converts 0-255 to a truncated percent, e.g. 128 gives 50.
            return ((getScreenBrightnessInt255() / 255.0f) * 100).toInt()
        }

        /**
         * 获取屏幕亮度(0-255)
         */
        fun getScreenBrightnessInt255(): Int {
            // Stays 255 if the read fails, so the percent view reads 100.
            var screenBrightness: Int = 255 // 亮度取值范围为0-255
            try {
                screenBrightness = Settings.System.getInt(
                    BaseApplication.app?.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return screenBrightness
        }

        /**
         * 保存亮度(0-255)
         *
         * @param brightness
         * 小于=255大于=0
         */
        fun saveScreenBrightnessInt255(brightness: Int, context: Context) {
            var brightness = brightness
            run {
                // Values of 5 or below are raised to 5; values above 255 pass unchanged.
                if (brightness <= 5) {
                    brightness = 5
                }
                try {
                    Settings.System.putInt(
                        context.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS, brightness
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 保存亮度(0-100)
         *
         * @param brightness
         * 小于=100大于=0
         */
        fun saveScreenBrightnessInt100(brightness: Int, context: Context) {
            // Truncating scale from 0-100 to 0-255, e.g. 50 gives 127.5, which becomes 127; 0
            // becomes 0 and is then raised to 5.
            saveScreenBrightnessInt255(
                (brightness / 100.0f * 255).toInt(),
                context
            )
        }

        /**
         * 保存亮度(0 - 100)
         *
         * @param brightness
         * 小于=100大于=0
         */
        fun saveScreenBrightness(brightness: Float, context: Context) {
            // Same scaling for a float, e.g. 33.3 gives 84.9, which becomes 84.
            saveScreenBrightnessInt255(((brightness / 100) * 255).toInt(), context)
        }

        /**
         * 设置屏幕亮度
         *
         * @param param 窗口亮度值
         * @param activity
         */
        fun setScreenBrightness(param: Float, activity: Activity?) {
            if (activity != null) {
                val window = activity.getWindow()
                val lp = window.attributes
                // Overrides only this window on a 0-1 scale and leaves the system setting
                // untouched.
                lp.screenBrightness = param
                window.setAttributes(lp)
            }
        }

        /**
         * 将App亮度调整为夜间亮度 小于30
         */
        fun setNightScreenBrightness() {
            val systemBright = getScreenBrightness()
            // Caps the window at 30 percent, e.g. a system value of 80% gives 0.30 and 20% gives
            // 0.20.
            val targetBright = if (systemBright < 30) systemBright else 30
            setScreenBrightness(targetBright * (1 / 100.0f), BaseActivity.activity)
        }

        /**
         * 获取系统亮度值(用于恢复) 0-255
         *
         */
        fun getSystemBrightness(): Int {
            var systemBrightness = 0
            try {
                // Stays 0 when the setting is not found.
                systemBrightness = Settings.System.getInt(
                    BaseActivity.activity?.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            return systemBrightness
        }

        /**
         * 用于恢复App亮度为系统亮度，或者设置程序初始化亮度
         *
         * @param brightness 0-255
         */
        fun changeAppBrightness(brightness: Int) {
            val currentActivity = BaseActivity.activity
            val window = currentActivity?.getWindow()
            val lp = window?.getAttributes()
            // -1 clears the override so the window follows system brightness. Other values of 0 or
            // below become 1 to avoid a fully dark window, and 128 maps to about 0.502.
            if (brightness == -1) {
                lp?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else lp?.screenBrightness = (if (brightness <= 0) 1 else brightness) / 255f
            // Attributes are written back only when there is a current activity with a window.
            if (window != null && lp != null) window.setAttributes(lp)
        }
    }
}
