package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

internal class NormalAdDialogAction(private val webview: WVJBWebView, private val callBack: String) : Function1<Int, Unit> {
    override fun invoke(int: Int) {
        webview.callHandler(callBack, int)
        if (WVJBWebViewHelper.normalAdDialog.isAdded) {
            WVJBWebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }
    }
}
