package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

internal class NormalAdDialogAction(private val webview: WVJBWebView, private val callBack: String) : Function1<Int, Unit> {
    override fun invoke(status: Int) {
        webview.callHandler(callBack, status)
        if (WVJBWebViewHelper.normalAdDialog.isAdded) {
            WVJBWebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }
    }
}
