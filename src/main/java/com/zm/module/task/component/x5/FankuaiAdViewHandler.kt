package com.zm.module.task.component.x5

import com.zm.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// 翻卡广告
internal object FankuaiAdViewHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callBack: ZmX5WebView.WVJBResponseCallback<Any>) {
        GlobalScope.launch {
            val gameData = JSONObject(data.toString())
            if (gameData.has("level")) {
                val adView =
                    GameRepository.fankuaiAdView(gameData.getInt("level"))
                callBack.onResult(adView)
            }
        }
    }
}
