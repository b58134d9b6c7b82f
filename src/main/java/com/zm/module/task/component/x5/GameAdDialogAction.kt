package com.zm.module.task.component.x5

import com.zm.module.task.viewmodel.GameViewModel

internal class GameAdDialogAction(
    private val viewModel: GameViewModel,
    private val webview: ZmX5WebView
) : Function0<Unit> {
    override fun invoke() {
        if (ZmX5WebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
            viewModel.requestWinDoubleCoin(ZmX5WebViewHelper.gameJsonObject.getInt("level"))
        }
        webview.callHandler("gameDoubleCallback")
        ZmX5WebViewHelper.gameAdDialog.dismissAllowingStateLoss()
    }
}
