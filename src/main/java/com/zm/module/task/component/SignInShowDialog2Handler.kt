package com.zm.module.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 签到回调
 */
class SignInShowDialog2Handler(private val fragment: Fragment, private val webview: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, jsCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.signInShowDialog2(fragment, data.toString(), jsCallback, webview)
    }

}
