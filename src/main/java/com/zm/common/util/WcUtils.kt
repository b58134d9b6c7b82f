package com.zm.common.util

import android.content.Context
import android.content.pm.PackageManager

object WcUtils {
    /**
     * 判断是否安装微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
