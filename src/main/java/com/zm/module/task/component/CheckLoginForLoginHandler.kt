package com.zm.module.task.component

import com.zm.common.router.KueRouter
import configs.Constants
import helpers.EventTracker
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object CheckLoginForLoginHandler : WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            if (!Constants.IS_TOURIST) {
                wvjbResponseCallback.onResult(true)
            } else {
                val jsonObject = JSONObject(data.toString())
                val from = if (jsonObject.has("from")) {
                    jsonObject.getString("from")
                } else {
                    ""
                }

                KueRouter.push("/module_mine/index/login",
                        mapOf("from" to from))
                from?.let {
                    EventTracker.track("user_action", listOf("login", "login_click", "null", "null", it))
                }
                wvjbResponseCallback.onResult(false)
            }
        } catch (e: Exception) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
