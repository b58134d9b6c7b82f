package com.zm.module.task.component

import helpers.EventTracker
import wendu.webviewjavascriptbridge.WVJBWebView

internal class NormalAdDialogCloseAction(private val webview: WVJBWebView, private val closeCallBack: String, private val type: Int, private val activityId: String) : Function1<Int, Unit> {
    override fun invoke(status: Int) {
        webview.callHandler(closeCallBack, status)
        if (WVJBWebViewHelper.normalAdDialog.isAdded) {
            WVJBWebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }

        when (type) {
            3 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_3", "null", "null"))
            4 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_4", "null", "null"))
            5 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_5", "null", "null"))
            6 -> EventTracker.track("user_action", listOf("null", "${activityId}_close_6", "null", "null"))
        }
    }
}
