package com.zm.sdk_badge.adapter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log

/** 华为桌面角标：通过桌面的 ContentProvider 设置角标数 */
class EmuiBadgeAdapter : BadgeAdapter {

    override fun updateBadge(context: Context, num: Int, icon: Int, currentActivity: String) {
        setBadgeNum(context, num, currentActivity)
    }

    override fun resetBadge(context: Context, currentActivity: String) {
        setBadgeNum(context, 0, currentActivity)
    }

    private fun setBadgeNum(context: Context, num: Int, currentActivity: String) {
        try {
            val bundle = Bundle()
            bundle.putString("package", context.packageName)
            bundle.putString("class", currentActivity)
            bundle.putInt("badgenumber", num)
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle
            )
        } catch (throwable: Throwable) {
            Log.e("SDK_BADGE", "emui badge failed", throwable)
        }
    }
}
