package com.zm.module.task.component

import com.zm.common.router.KueRouter
import org.json.JSONObject
import utils.download.DownloadEntrance

internal object DownloadHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(t: Any, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        val url = JSONObject(t.toString()).getString("url")
        if (url.isNotEmpty()) {//直接原生下载
            KueRouter.getContext()?.let { DownloadEntrance().handleUrl(it, 1, url, "", "", 0) }
        }
    }
}
