package com.zm.module.task.component

import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.TokenHelper
import configs.sp
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object ValueGetHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val json = JSONObject(data.toString())
            val key = json.getString("key")
            val value = when {
                key == "SAVE_TOKEN" -> {
                    TokenHelper.getTokenWithoutBearer(BaseApplication.app)
                }
                key.endsWith("_int") -> {
                    Kue.kue.sp.getInt(key.substring(0, key.length - "_int".length), 0).toString()
                }
                key.endsWith("_long") -> {
                    Kue.kue.sp.getLong(key.substring(0, key.length - "_long".length), 0).toString()
                }
                key.endsWith("_boolean") -> {
                    Kue.kue.sp.getBoolean(key.substring(0, key.length - "_boolean".length), false).toString()
                }
                key.endsWith("_float") -> {
                    Kue.kue.sp.getFloat(key.substring(0, key.length - "_float".length), 0f).toString()
                }
                else -> {
                    Kue.kue.sp.getString(key, "-1")
                }
            }
            jsCallback!!.onResult(value)
        } catch (e: Throwable) {
            e.printStackTrace()
            jsCallback?.onResult("-1")
        }
    }

}
