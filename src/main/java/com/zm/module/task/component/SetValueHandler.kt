package com.zm.module.task.component

import androidx.core.content.edit
import com.zm.common.Kue
import configs.sp
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

//  使用sp存储数据
object SetValueHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            Kue.kue.sp.edit {
                putString(jsonObject.getString("key"), jsonObject.getString("value"))
            }
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
