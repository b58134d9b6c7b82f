package com.zm.module.task.component.x5

internal object PayByWxHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>?) {
    }
}
