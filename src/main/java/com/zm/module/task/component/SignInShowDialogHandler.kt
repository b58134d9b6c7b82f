package com.zm.module.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

//  任务签到
class SignInShowDialogHandler(private val fragment: Fragment, private val webview: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {

        WVJBWebViewHelper.signInShowDialog(fragment, data!!.toString(), callback, webview)


    }
}
