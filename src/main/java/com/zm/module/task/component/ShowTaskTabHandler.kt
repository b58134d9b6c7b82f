package com.zm.module.task.component

import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object ShowTaskTabHandler: WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        val service = KueRouter.service("/main/service") as OnBottomNavigationSelected
        service.switchFragment("/module_task/index")
    }

}
