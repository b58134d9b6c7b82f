package com.zm.module.task.component.x5

internal class SignInAction(private val webview: ZmX5WebView) : () -> Unit {

    override fun invoke() {
        val current = ZmX5WebViewHelper
        if (current.doubleDialog.isAdded) {
            current.doubleDialog.dismissAllowingStateLoss()
        }
        webview.callHandler("signInVideoAdCallback")
    }
}
