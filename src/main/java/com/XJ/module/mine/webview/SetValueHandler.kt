/*
 * Writes the "key" and "value" pair from the page's JSON into the same preferences that
 * GetValueHandler reads.
 */
package com.XJ.module.mine.webview

import com.zm.common.Kue

import configs.getSp

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object SetValueHandler : WVJBWebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val jObj = JSONObject(data.toString())
            getSp(Kue.kue)
                .edit()
                .putString(
                    jObj.getString("key"),
                    jObj.getString("value")
                )
                .apply()
            // apply() writes asynchronously, so "1" may be sent before the value reaches disk.
            callback!!.onResult("1")
        } catch (t: Throwable) {
            t.printStackTrace()
            callback!!.onResult("0")
        }
    }
}
