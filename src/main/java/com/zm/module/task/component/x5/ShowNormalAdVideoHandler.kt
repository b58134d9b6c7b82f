package com.zm.module.task.component.x5

import com.zm.common.util.ToastUtils

/**
 * 全民养车视频
 */
object ShowNormalAdVideoHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ToastUtils.toast("正在加载视频")
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
