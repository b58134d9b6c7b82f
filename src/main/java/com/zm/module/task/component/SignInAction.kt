package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

internal class SignInAction(private val webview: WVJBWebView) : Function0<Unit> {
    override fun invoke() {
        click()
    }

    private fun click() {
        if (WVJBWebViewHelper.doubleDialog.isAdded)
            WVJBWebViewHelper.doubleDialog.dismissAllowingStateLoss()
        webview.callHandler("signInVideoAdCallback")
    }
}
