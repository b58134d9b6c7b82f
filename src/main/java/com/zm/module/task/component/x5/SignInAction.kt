package com.zm.module.task.component.x5

internal class SignInAction(private val webview: ZmX5WebView) : () -> Unit {

    override fun invoke() {
        if (ZmX5WebViewHelper.doubleDialog.isAdded) {
            ZmX5WebViewHelper.doubleDialog.dismissAllowingStateLoss()
        }
        webview.callHandler("signInVideoAdCallback")
    }
}
