package com.zm.module.task.component.x5

internal class ExchangeDialogAction(private val webview: ZmX5WebView) : Function0<Unit> {
    override fun invoke() {
        webview.callHandler("lotteryAdCallback")
        if (ZmX5WebViewHelper.exchangeDialog.isAdded) {
            ZmX5WebViewHelper.exchangeDialog.dismissAllowingStateLoss()
        }
    }
}
