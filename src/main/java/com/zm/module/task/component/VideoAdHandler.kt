package com.zm.module.task.component

import com.zm.common.util.ToastUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object VideoAdHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            JSONObject(data.toString()).getInt("taskId")
            ToastUtils.toast("正在加载视频")
            jsCallback!!.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            jsCallback!!.onResult("0")
        }
    }

}
