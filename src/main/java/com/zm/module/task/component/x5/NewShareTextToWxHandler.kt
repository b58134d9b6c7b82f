package com.zm.module.task.component.x5

import com.zm.module.share.ShareUntil
import org.json.JSONObject

object NewShareTextToWxHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(
        data: Any,
        wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>
    ) {
        val json = JSONObject(data.toString())
        val title = if (json.has("title"))  json.getString("title") else ""
        val summary = if (json.has("summary")) json.getString("summary") else ""
        val url = if (json.has("url")) json.getString("url") else ""
        var imgUrl = if (json.has("imgUrl")) json.getString("imgUrl") else ""
        if ((url.length) > 0) {
            ShareUntil.shareWebpageToWx(url, title, summary, imgUrl)
            wvjbResponseCallback.onResult("1")
        } else {
            wvjbResponseCallback.onResult("0")
        }
    }
}
