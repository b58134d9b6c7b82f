package com.zm.module.task.component

import com.zm.common.router.KueRouter
import org.json.JSONObject
import service.IQueryBalanceService
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 刷新余额
 */
object UpdateBalanceHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            val json = JSONObject(data.toString())
            if (json.has("balance")) {
                (KueRouter.service("/balance/service") as IQueryBalanceService).queryBalance()
                callback.onResult("1")
            } else {
                callback.onResult("0")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onResult("0")
        }
    }
}
