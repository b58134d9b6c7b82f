package com.zm.module.task.component

import com.zm.common.router.KueRouter
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object GoBackHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        KueRouter.back()

    }
}
