package com.zm.module.task.component.x5

import com.zm.common.util.ToastUtils
import org.json.JSONObject

object VideoAdHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            // Fails for a request without a numeric taskId
            JSONObject(data.toString()).getInt("taskId")
            ToastUtils.toast("\u6b63\u5728\u52a0\u8f7d\u89c6\u9891")
            callback.onResult("1")
        } catch (throwable: Throwable) { // JSONException
            throwable.printStackTrace()
            callback.onResult("0")
        }
    }
}
