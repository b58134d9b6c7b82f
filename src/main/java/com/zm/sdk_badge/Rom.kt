package com.zm.sdk_badge

import utils.MiuiDetector

/** 判断当前系统是否为 MIUI / EMUI，用来选择角标的实现 */
object Rom {

    fun isMiui(): Boolean = MiuiDetector.isMiui

    fun isEmui(): Boolean = getSystemProperty("ro.build.version.emui").isNotEmpty()

    private fun getSystemProperty(key: String): String = try {
        val clz = Class.forName("android.os.SystemProperties")
        clz.getMethod("get", String::class.java, String::class.java).invoke(clz, key, "") as String
    } catch (e: Exception) {
        ""
    }
}
