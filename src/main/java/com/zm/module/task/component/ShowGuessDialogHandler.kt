package com.zm.module.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

object ShowGuessDialogHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            jsCallback!!.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            jsCallback!!.onResult("0")
        }
    }

}
