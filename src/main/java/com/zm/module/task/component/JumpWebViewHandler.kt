package com.zm.module.task.component

import org.json.JSONObject
import utils.webview.isLongUrl
import utils.webview.shortenUrl
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object JumpWebViewHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            val postJson = JSONObject(data.toString())
            if (postJson.has("url")) {
                val longUrl = postJson.getString("url")
                if (isLongUrl(longUrl)) {
                    val shortUrl = shortenUrl(longUrl)
                    if (postJson.has("act") && postJson.has("name") && postJson.has("strategy_id")) {
                        val act = postJson.getString("act")
                        val name = postJson.getString("name")
                        val strategyId = postJson.getInt("strategy_id")
                    }
                }
            }

            callback.onResult("1")
        } catch (exception: Exception) {
            callback.onResult("0")
        }
    }
}
