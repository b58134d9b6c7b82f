package com.zm.module.task.component.x5

import com.zm.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object FankuaiWinHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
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
