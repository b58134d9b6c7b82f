package com.zm.module.task.component

import com.zm.common.router.KueRouter
import service.ITaskService

internal object RefreshTaskHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        (KueRouter.service("/task/service") as ITaskService).refresh(false)
    }
}
