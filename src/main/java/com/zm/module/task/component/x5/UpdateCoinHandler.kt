package com.zm.module.task.component.x5

import livedata.CoinInfoLiveData

/**
 * 更新金币
 */
object UpdateCoinHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        CoinInfoLiveData.refresh()
        callback.onResult("1")
    }
}
