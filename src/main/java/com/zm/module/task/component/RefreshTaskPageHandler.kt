package com.zm.module.task.component

import com.zm.common.router.KueRouter
import service.ITaskService
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object RefreshTaskPageHandler: WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        (KueRouter.service("/task/service") as ITaskService)
            .refresh(false)
    }

}
