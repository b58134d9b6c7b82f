package com.zm.module.task.component

import com.zm.common.router.KueRouter
import service.IMineService
import wendu.webviewjavascriptbridge.WVJBWebView

//  微信授权绑定
object BindWxHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        (KueRouter.service("/mine/service") as IMineService).wechatBind(data?.toString() ?: "1")
    }
}
