package com.zm.module.task.component.x5

import helpers.DataReportHelper
import org.json.JSONObject

internal object OnEventHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        //带上传参的统计
        try {
            val json: JSONObject = JSONObject(data.toString())
            var params: MutableMap<String, Any> = LinkedHashMap()
            json.keys().iterator().forEach {
                val value = json.get(it)
                params[it] = value
            }
            DataReportHelper.report("", params)
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }

}
