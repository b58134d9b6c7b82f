package com.zm.module.task.component

import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object PushUriHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("url")) {
                val pushUrl = jsonObject.getString("url")
                val uri = Uri.parse(pushUrl)
                KueRouter.pushUri(uri.toString())
            } else {
                wvjbResponseCallback.onResult("0")
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")

        }
    }
}
