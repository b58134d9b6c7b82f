package com.zm.module.task.component

import configs.Constants
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object CheckLoginHandler : WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            wvjbResponseCallback.onResult(!Constants.IS_TOURIST)
        } catch (e: Exception) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
