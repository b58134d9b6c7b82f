package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment

class ShowNewComerDialogHandler(private val fragment: Fragment) :
        ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {

            ZmX5WebViewHelper.showNewComerDialog(fragment,data.toString())
            function.onResult("1")
        } catch (e: Throwable) {
            function.onResult("0")
        }
    }
}
