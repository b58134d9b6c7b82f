package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment

internal class SignInShowDialogHandler(
    private val fragment: Fragment,
    private val webview: ZmX5WebView
) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callBack: ZmX5WebView.WVJBResponseCallback<Any>) {
        ZmX5WebViewHelper.signInShowDialog(fragment, data.toString(), callBack, webview)
    }
}
