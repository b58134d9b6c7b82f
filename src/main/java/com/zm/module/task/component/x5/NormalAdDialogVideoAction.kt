package com.zm.module.task.component.x5

import com.zm.module.task.viewmodel.GameViewModel
import helpers.EventTracker

internal class NormalAdDialogVideoAction(
    private val type: Int,
    private val activityId: String,
    private val webview: ZmX5WebView,
    private val callBack: String,
    private val viewModel: GameViewModel?
) : () -> Unit {

    override fun invoke() {
        if (type == 3 || type == 5) {
            ZmX5WebViewHelper.normalAdDialog.handleConfirm()
            if (type == 3) {
                EventTracker.track(
                    "user_action",
                    listOf("null", "${activityId}_click_3", "null", "null")
                )
            } else {
                EventTracker.track(
                    "user_action",
                    listOf("null", "${activityId}_click_5", "null", "null")
                )
            }
        } else if (type == 6) {
            webview.callHandler(callBack, type)
            viewModel?.requestShareQrcode()
            EventTracker.track(
                "user_action",
                listOf("null", "${activityId}_click_6", "null", "null")
            )
        }

    }
}
