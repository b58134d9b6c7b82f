package com.zm.module.task.component.x5

import com.zm.module.share.ShareUntil
import helpers.EventTracker
import org.json.JSONObject

class EvokeAppletHandler(private val webview: ZmX5WebView) :
        ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        val jsonObject = JSONObject(data.toString())
        val taskId = jsonObject.getString("id")

        val gh_id = jsonObject.getString("appId")
        val path = jsonObject.getString("path")
        ShareUntil.launchMiniProgram(gh_id, path)
        if (taskId.isNotEmpty()) {
            webview.callHandler("openAutoDownloadSuccess", taskId)
            EventTracker.track("user_action", listOf("null", "huanxing_wechatmini", "null", "null", gh_id))
        }
    }
}
