package com.zm.module.task.component

import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 更新金币
 */
object UpdateCoinHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        CoinInfoLiveData.refresh()
        callback.onResult("1")
    }
}
