package com.zm.module.task.component

import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object SspEventHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("act")
                && jsonObject.has("name")
                && jsonObject.has("strategy_id")){
                val act = jsonObject.getString("act")
                val name = jsonObject.getString("name")
                val strategyId = jsonObject.getInt("strategy_id")
                wvjbResponseCallback.onResult("1")
            } else {
                wvjbResponseCallback.onResult("0")
            }

        }catch (e:Throwable) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")
        }
    }
}
