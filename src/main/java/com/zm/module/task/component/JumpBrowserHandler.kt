package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object JumpBrowserHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        val postJson = JSONObject(data.toString())
        val location = postJson.optString("url")
        if (location.isNotEmpty()) {
            if (postJson.has("url")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(location))
                KueRouter.context?.startActivity(intent)
            }
        }
    }
}
