package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import service.IMineService

//  微信授权绑定
object BindWxHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        (KueRouter.service("/mine/service") as IMineService).wechatBind(data?.toString() ?: "1")
    }
}
