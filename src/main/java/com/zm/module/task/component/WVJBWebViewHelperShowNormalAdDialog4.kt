package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import helpers.EventTracker
import kotlin.jvm.functions.Function0
import wendu.webviewjavascriptbridge.WVJBWebView

internal class WVJBWebViewHelperShowNormalAdDialog4(private val type: Int, private val activityId: String, private val webview: WVJBWebView, private val callBack: String, private val viewModel: GameViewModel?) : Function0<Unit> {
    override fun invoke() {
        click()
    }

    /**
     * Handles a click in the ad dialog depending on its type.
     */
    private fun click() {
        when (type) {
            3, 5 -> {
                WVJBWebViewHelper.normalAdDialog.onAdClick()
                if (type == 3) {
                    EventTracker.trackEvent("user_action", listOf("null", "${activityId}_click_3", "null", "null"))
                } else {
                    EventTracker.trackEvent("user_action", listOf("null", "${activityId}_click_5", "null", "null"))
                }
            }
            6 -> {
                webview.callHandler(callBack, type)
                viewModel?.requestShareQrcode()
                EventTracker.trackEvent("user_action", listOf("null", "${activityId}_click_6", "null", "null"))
            }
        }
    }
}
