/*
 * Web-view bridge handler that ignores its input, shows a fixed toast, and answers the page with
 * "1", or with "0" if anything throws.
 */
package com.zm.module.task.component.x5

import com.zm.common.util.ToastUtils

object ShowLoadingVideoHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ToastUtils.toast("\u6b63\u5728\u52a0\u8f7d\u89c6\u9891")
            callback.onResult("1")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Catching Throwable means a failing toast still sends the page a "0" reply.
            callback.onResult("0")
        }
    }
}
