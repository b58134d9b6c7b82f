package com.zm.module.task.component

import helpers.DataReportHelper
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object OnEventHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            val splitParams = mutableMapOf<String, Any>()
            for (key in json.keys()) {
                val value = json.get(key)
                splitParams[key] = value
            }
            DataReportHelper.report("", splitParams)
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }

}
