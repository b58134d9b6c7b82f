package com.zm.module.task.component

import com.zm.common.router.KueRouter
import org.json.JSONObject
import utils.download.DownloadEntrance
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object DownloadApkHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        val postJson = JSONObject(data.toString())
        val location = postJson.getString("url")
        if (location.isNotEmpty()) {
            //下载URL
            KueRouter.context?.let { DownloadEntrance().handleUrl(it, 1, location, "", "", 0) }
        }
    }
}
