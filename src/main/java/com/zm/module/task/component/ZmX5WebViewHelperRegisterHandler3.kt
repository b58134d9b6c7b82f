package com.zm.module.task.component

import com.zm.common.router.KueRouter

object ZmX5WebViewHelperRegisterHandler3 : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        KueRouter.back()
    }
}
