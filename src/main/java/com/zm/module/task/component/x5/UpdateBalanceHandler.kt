package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import org.json.JSONObject
import service.IQueryBalanceService

/**
 * 刷新余额
 */
object UpdateBalanceHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val jObj = JSONObject(data.toString())
            if (jObj.has("balance")) {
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
