package com.zm.module.task.component.x5

import configs.Constants

object CheckLoginHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //是否非游客
        try {
            function.onResult(!Constants.IS_TOURIST)
        } catch (e: java.lang.Exception) {

            function.onResult("0")
        }
    }
}
