/*
 * Lets the web page open an app route by passing the "url" field of its JSON to KueRouter.
 */
package com.XJ.module.mine.webview

import android.net.Uri

import com.zm.common.router.KueRouter

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * js 回调原生跳转
 */
internal object PushUriHandler : WVJBWebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val jObj = JSONObject(data.toString())
            if (jObj.has("url")) {
                val pushUrl = jObj.getString("url")
                val uri = Uri.parse(pushUrl)
                // A successful push sends no reply; only a missing "url" or a thrown error answers
                // "0".
                KueRouter.pushUri(uri.toString())
            } else {
                callback!!.onResult("0")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            callback!!.onResult("0")
        }
    }
}
