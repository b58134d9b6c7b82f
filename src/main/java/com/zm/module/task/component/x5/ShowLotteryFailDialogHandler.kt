package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment
import org.json.JSONObject

/**
 * 抽奖失败翻倍弹窗
 */
class ShowLotteryFailDialogHandler(private val fragment: Fragment) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ZmX5WebViewHelper.showLotteryFailDialog(fragment, JSONObject(data.toString()).getInt("coin"))
            callback.onResult("1")
        } catch (e: Throwable) {
            callback.onResult("0")
        }
    }
}
