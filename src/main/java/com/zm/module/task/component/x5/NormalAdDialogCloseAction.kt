package com.zm.module.task.component.x5

import helpers.EventTracker

internal class NormalAdDialogCloseAction(
    private val webview: ZmX5WebView,
    private val closeCallBack: String,
    private val type: Int,
    private val activityId: String
) : (Int) -> Unit {

    override fun invoke(code: Int) {
        webview.callHandler(closeCallBack, code)
        if (ZmX5WebViewHelper.normalAdDialog.isAdded) {
            ZmX5WebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }
        when (type) {
            3 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_3", "null", "null"))
            4 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_4", "null", "null"))
            5 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_5", "null", "null"))
            6 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_6", "null", "null"))
        }
    }


}
