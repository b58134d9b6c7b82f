package com.zm.module.task.component.x5

import com.zm.common.util.LogUtils
import helpers.EventTracker
import org.json.JSONObject
import datareport.DataReporter

internal object BigDataOnEventHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            val json: JSONObject = JSONObject(data.toString())

            if (json.has("act")) {
                val act = json.get("act") as String
                if (json.has("data")) {
                    val extParams = json.get("data") as String
                    EventTracker.track(act, extParams.split(","))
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
                        LogUtils.tag("H5BigDataReportV2Log").d("en=$en, subEn=$enSub, kvValue=${kvValue.split(",")}")
                        DataReporter.report(en, enSub, kvValue.split(","))
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }

}
