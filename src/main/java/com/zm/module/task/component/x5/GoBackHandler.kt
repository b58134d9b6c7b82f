package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter

object GoBackHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        KueRouter.back()
    }
}
