package utils

import android.os.Build
import android.text.TextUtils

/**
 * 判断手机厂商系统
 */
object ROMUtil {

    fun isVivo(): Boolean = !TextUtils.isEmpty(systemProperty("ro.vivo.os.version")) || Build.MANUFACTURER.equals("vivo", true)

    fun isEmui(): Boolean = !TextUtils.isEmpty(systemProperty("ro.build.version.emui")) || Build.MANUFACTURER.equals("HUAWEI", true)

    private fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String
    } catch (e: Exception) {
        ""
    }
}
