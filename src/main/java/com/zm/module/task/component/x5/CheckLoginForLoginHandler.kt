package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import configs.Constants
import helpers.EventTracker
import org.json.JSONObject

object CheckLoginForLoginHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //游客跳转登录
        try {
            if (!Constants.IS_TOURIST) {
                function.onResult(true)
            } else {
                val jsonObject = JSONObject(data.toString())

                //根据是否有返回地址传
                var from = ""
                if (jsonObject.has("from")) {
                    from = jsonObject.getString("from")

                }
                KueRouter.push("/module_mine/index/login", mapOf(
                        "from" to from
                ))
                EventTracker.track("user_action", listOf("login", "login_click", "null", "null", from))
                function.onResult(false)
            }
        } catch (e: java.lang.Exception) {
            function.onResult("0")
        }
    }
}
