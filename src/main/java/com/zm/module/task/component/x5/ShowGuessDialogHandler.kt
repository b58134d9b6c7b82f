package com.zm.module.task.component.x5


object ShowGuessDialogHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsCallback: ZmX5WebView.WVJBResponseCallback<Any>?) {
        try {
            jsCallback!!.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            jsCallback!!.onResult("0")
        }
    }

}
