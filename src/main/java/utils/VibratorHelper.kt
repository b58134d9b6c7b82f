/*
 * Wraps the system Vibrator for a one-shot buzz, a timed pattern and cancellation, fetching it
 * from the application context on every call. Each method logs and swallows exceptions instead of
 * throwing.
 */
package utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.zm.common.BaseApplication
import kotlin.jvm.JvmOverloads
import timber.log.Timber

@SuppressLint("MissingPermission")
object VibratorHelper {

    /**
     * 方式1：简单单次震动
     * @param milliseconds 震动时长（毫秒）
     */
     fun vibrateOnce(milliseconds: Long) {
        try {
            val vib = BaseApplication.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Versions above 26 use VibrationEffect at default amplitude, while 26 and below take
            // the deprecated duration-only call.
            if (Build.VERSION.SDK_INT > 26) {
                vib.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vib.vibrate(milliseconds)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * 方式2：自定义模式震动（默认每隔1秒震动1秒，持续重复）
     * @param timePattern 震动模式数组，格式为[延迟, 震动, 停止, 震动...]
     * @param repeat 从该下标开始重复，-1表示不重复
     */
    @JvmOverloads
    fun vibratePattern(timePattern: LongArray = longArrayOf(0, 1000, 1000, 1000, 1000), repeat: Int = 2) {
        try {
            val vib = BaseApplication.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // With the defaults, index 0 waits 0 ms and index 1 vibrates 1000 ms. Repeating from
            // index 2 then gives 1000 ms off and 1000 ms on indefinitely, until cancelVibration is
            // called.
            @Suppress("DEPRECATION")
            vib.vibrate(timePattern,repeat)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * 取消震动
     */
   fun cancelVibration() {
       try {
           val vib = BaseApplication.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
           vib.cancel()
       } catch (e: Exception) {
           Timber.e(e)
       }
    }
}
