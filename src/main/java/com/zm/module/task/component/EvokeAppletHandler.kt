package com.zm.module.task.component

import com.zm.module.share.ShareUntil
import helpers.EventTracker
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class EvokeAppletHandler constructor(
        private val webview:WVJBWebView
):WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        val taskId: String = jsonObject.getString("id")
        val appId: String = jsonObject.getString("appId")
        val path: String = jsonObject.getString("path")
        ShareUntil.launchMiniProgram(appId, path)
        if (taskId.isNotEmpty()) {
            webview.callHandler("openAutoDownloadSuccess", taskId)
            EventTracker.track("user_action", listOf("null", "huanxing_wechatmini", "null", "null", appId))
        }
    }
}
