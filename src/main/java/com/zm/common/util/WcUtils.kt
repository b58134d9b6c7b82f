/*
 * Checks whether a package named com.tencent.mm is installed by scanning the device's
 * installed-package list.
 */
package com.zm.common.util

import android.content.Context
import android.content.pm.PackageManager

object WcUtils {
    /**
     * 判断是否安装微信
     */
    fun isWeixinAvailable(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        // Flag 0 requests no extra package details, since only packageName is compared and the
        // first match returns true.
        val packages = packageManager.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                if (packages[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
