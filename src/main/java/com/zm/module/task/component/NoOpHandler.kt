package com.zm.module.task.component

internal object NoOpHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>?) {
    }
}
