/*
 * Decides once whether the device exposes any of three MIUI system properties and stores the
 * answer in the object. API 26 and later ask android.os.SystemProperties through reflection, while
 * older releases parse build.prop from the system root directory.
 */
package utils

import android.os.Build
import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Properties

object MiuiDetector {

    /**
     * Stays null until isMiui is first read, then holds that result, including a false left by a
     * failed lookup.
     */
    private var cachedMiuiState: Boolean? = null
    private var propVersionCode = "ro.miui.ui.version.code"
    private var propVersionName = "ro.miui.ui.version.name"
    private var propStorage = "ro.miui.internal.storage"

    val isMiui: Boolean
        get() {
            if (cachedMiuiState != null) return cachedMiuiState!!
            var isMIUI = false
            // SDK_INT above 25 sends API 26 and later down the reflection path.
            if (Build.VERSION.SDK_INT > 25) {
                try {
                    // A key counts only when its value is non-empty; a missing key yields the
                    // supplied default.
                    if (!TextUtils.isEmpty(getSystemProperty(propVersionCode, "")) ||
                        !TextUtils.isEmpty(getSystemProperty(propVersionName, "")) ||
                        !TextUtils.isEmpty(getSystemProperty(propStorage, ""))
                    ) {
                        isMIUI = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // 旧系统直接读取 build.prop 判断
                val prop = Properties()
                var fileInputStream: FileInputStream? = null
                try {
                    fileInputStream = FileInputStream(File(Environment.getRootDirectory(), "build.prop"))
                    prop.load(fileInputStream)
                    // Here presence alone counts, because getProperty returns null for absent
                    // keys.
                    isMIUI = prop.getProperty(propVersionCode, null) != null
                            || prop.getProperty(propVersionName, null) != null
                            || prop.getProperty(propStorage, null) != null
                } catch (e: IOException) {
                    // On a read failure isMIUI stays false, and that false is cached below.
                    e.printStackTrace()
                } finally {
                    try {
                        // Runs in finally so the stream is released even when load throws.
                        fileInputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            cachedMiuiState = isMIUI
            return isMIUI
        }

    // 通过反射读取 android.os.SystemProperties 中的系统属性
    private fun getSystemProperty(key: String, defaultValue: String): String {
        try {
            val clz = Class.forName("android.os.SystemProperties")
            val get = clz.getMethod("get", String::class.java, String::class.java)
            // SystemProperties.get is static, so invoke ignores the clz receiver argument.
            return get.invoke(clz, key, defaultValue) as String
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: InvocationTargetException) {} // 明确列出异常类型
        return defaultValue // 统一返回默认值
    }
}
