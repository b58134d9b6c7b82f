package com.zm.module.task.component.x5

import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject

/**
 * 直接跳转
 */
object PushUriHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {

            val jsonObject = JSONObject(data.toString())

            if (jsonObject.has("url")) {
                val deep = jsonObject.getString("url")
                val parse = Uri.parse(deep)
                KueRouter.pushUri(parse.toString())

            } else {
                function.onResult("0")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            function.onResult("0")
        }
    }
}
