/*
 * Returns the shared-preferences string stored under the "key" field of the page's JSON.
 */
package com.XJ.module.mine.webview

import com.zm.common.Kue

import configs.getSp

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object GetValueHandler : WVJBWebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val jObj = JSONObject(data.toString())
            // An absent preference returns "-1", which is the same reply the page gets on any
            // failure.
            val result = getSp(Kue.kue)
                .getString(jObj.getString("key"), "-1")
            callback!!.onResult(result)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback?.onResult("-1")
        }
    }
}
