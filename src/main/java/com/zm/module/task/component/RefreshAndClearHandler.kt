package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class RefreshAndClearHandler constructor(
        private val webview:WVJBWebView
):WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            webview.reload()
            webview.clearHistory()
            wvjbResponseCallback.onResult("1")
        } catch (e: Exception) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
