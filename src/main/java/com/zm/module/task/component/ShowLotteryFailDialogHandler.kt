package com.zm.module.task.component

import androidx.fragment.app.Fragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 抽奖失败翻倍弹窗
 */
class ShowLotteryFailDialogHandler(private val fragment: Fragment) : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            WVJBWebViewHelper.showLotteryFailDialog(fragment, JSONObject(data.toString()).getInt("coin"))
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
