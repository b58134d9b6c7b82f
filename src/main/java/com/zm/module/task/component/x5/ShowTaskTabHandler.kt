package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected

internal object ShowTaskTabHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        val mainService = KueRouter.service("/main/service") as OnBottomNavigationSelected
        mainService.switchFragment("/module_task/index")
    }
}
