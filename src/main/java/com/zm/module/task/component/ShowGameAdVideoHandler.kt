package com.zm.module.task.component

import com.zm.common.util.ToastUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object ShowGameAdVideoHandler : WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("type")) {
               jsonObject.getInt("type")
            }
            ToastUtils.toast("正在加载视频")
            wvjbResponseCallback.onResult("1")

        } catch (e: Throwable) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")

        }

    }
}
