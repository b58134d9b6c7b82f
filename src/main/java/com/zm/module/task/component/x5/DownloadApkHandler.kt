package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import org.json.JSONObject
import utils.download.DownloadEntrance

internal object DownloadApkHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        val url = JSONObject(data.toString()).getString("url")
        if (url.isNotEmpty()) {//直接原生下载
            KueRouter.context?.let { DownloadEntrance().handleUrl(it, 1, url, "", "", 0) }
        }
    }
}
