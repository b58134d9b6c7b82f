package com.zm.module.task.component

import com.zm.common.util.LogUtils
import datareport.DataReporter
import helpers.EventTracker
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object BigDataOnEventHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            if (json.has("act")) {
                val act = json.get("act") as String
                if (json.has("data")) {
                    val data = json.get("data") as String
                    val splitParams = data.split(",")
                    EventTracker.track(act, splitParams)
                } else {
                    EventTracker.track(act, emptyList())
                }
            }

            if (json.has("en")) {
                val en = json.get("en") as String
                if (json.has("en_sub")) {
                    val enSub = json.get("en_sub") as String
                    if (json.has("kv_value")) {
                        val kvValue = json.get("kv_value") as String
                        val splitParams = kvValue.split(",")
                        LogUtils.tag("H5BigDataReportV2Log")
                            .d("en=$en, subEn=$enSub, kvValue=$splitParams")
                        DataReporter.report(en, enSub, splitParams)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }

}
