package com.zm.module.task.component.x5

import android.content.Intent
import com.zm.module.task.component.CustomerServiceActivity
import com.zm.common.router.KueRouter
import org.json.JSONObject

object GoWebViewPageHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        if (jsonObject.has("url")) {
            val url = jsonObject.getString("url")
            if (url.startsWith("http")) { // 完整网址处理
                if (url.startsWith("https://ykf-webchat.7moor.com")) { // 顾客消息网址特殊处理
                    val intent = Intent(KueRouter.context, CustomerServiceActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("no_bar", false)
                    KueRouter.context?.startActivity(intent)
                } else { // 普通网址处理
                    KueRouter.push("/module_task/page", mapOf("url" to url))
                }
            } else { // 相对网址处理
                KueRouter.push("/module_task/page", mapOf("url" to "http://test-h5.app.example" + url))
            }
        }
    }
}
