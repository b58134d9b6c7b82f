package com.zm.module.task.component

import com.zm.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object FankuaiWinHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        GlobalScope.launch {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("level")) {
                val level = jsonObject.getInt("level")
                //调用接口
                val result = GameRepository.fankuaiWin(level)
                callback.onResult(result)
            }
        }
    }
}
