package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import service.ITaskService

internal object RefreshTaskPageHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        (KueRouter.service("/task/service") as ITaskService).refresh(false)
    }
}
