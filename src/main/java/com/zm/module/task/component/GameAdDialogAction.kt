package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import wendu.webviewjavascriptbridge.WVJBWebView

class GameAdDialogAction(private val viewModel: GameViewModel, private val webview: WVJBWebView) : () -> Unit {
    override fun invoke() {
        if (WVJBWebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
            viewModel.requestWinDoubleCoin(WVJBWebViewHelper.gameJsonObject.getInt("level"))
        }
        //调用h5的回调
        webview.callHandler("gameDoubleCallback")
        WVJBWebViewHelper.gameAdDialog.dismissAllowingStateLoss()
    }
}
