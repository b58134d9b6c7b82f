package com.zm.module.task.component.x5

import com.zm.common.util.ToastUtils
import org.json.JSONObject

object ShowGameAdVideoHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //播放视频
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("type")) {
                jsonObject.getInt("type")
            }
            ToastUtils.toast("正在加载视频")
            function.onResult("1")
        } catch (throwable: Throwable) {
                throwable.printStackTrace()
            function.onResult("0")
        }
    }
}
