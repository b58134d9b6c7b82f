package com.zm.module.task.component.x5

import org.json.JSONObject

internal object SspEventHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("act") && jsonObject.has("name") && jsonObject.has("strategy_id")) {
                val actKey = jsonObject.getString("act")
                val typeValue = jsonObject.getString("name")
                val strategyId = jsonObject.getInt("strategy_id")
                callback.onResult("1")
            } else {
                callback.onResult("0")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }

    }

}
