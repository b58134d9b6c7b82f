/*
 * Parses the page's JSON and reads its "type" field, but never sends a result back through the
 * callback.
 */
package com.XJ.module.mine.webview

import android.text.TextUtils

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object PayByWxHandler : WVJBWebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val obj = JSONObject(data.toString())
            val orderNo = obj.getString("type")
            TextUtils.isEmpty(orderNo)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
