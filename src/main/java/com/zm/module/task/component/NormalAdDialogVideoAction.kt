package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import helpers.EventTracker
import wendu.webviewjavascriptbridge.WVJBWebView

internal class NormalAdDialogVideoAction(private val type: Int, private val activityId: String, private val webview: WVJBWebView, private val callBack: String, private val viewModel: GameViewModel?) : Function0<Unit> {
    override fun invoke() {
        click()
    }

    /**
     * Handles a click in the ad dialog depending on its type.
     */
    private fun click() {
        when (type) {
            3, 5 -> {
                WVJBWebViewHelper.normalAdDialog.handleConfirm()
                if (type == 3) {
                    EventTracker.track("user_action", listOf("null", "${activityId}_click_3", "null", "null"))
                } else {
                    EventTracker.track("user_action", listOf("null", "${activityId}_click_5", "null", "null"))
                }
            }
            6 -> {
                webview.callHandler(callBack, type)
                viewModel?.requestShareQrcode()
                EventTracker.track("user_action", listOf("null", "${activityId}_click_6", "null", "null"))
            }
        }
    }
}
