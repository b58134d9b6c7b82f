package com.zm.module.task.component.x5

class RefreshAndClearHandler(private val webview: ZmX5WebView) :
    ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //刷新
        try {
            webview.reload()
            webview.clearHistory()
            function.onResult("1")
        } catch (e: java.lang.Exception) {
            function.onResult("0")
        }
    }
}
