package com.zm.module.task.component.x5

import com.zm.module.share.ShareUntil
import org.json.JSONObject

object NewShareTextToWxHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(
        t: Any,
        wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>
    ) {
        val data = JSONObject(t.toString())
        val title = if (data.has("title"))  data.getString("title") else ""
        val summary = if (data.has("summary")) data.getString("summary") else ""
        val url = if (data.has("url")) data.getString("url") else ""
        var imgUrl = if (data.has("imgUrl")) data.getString("imgUrl") else ""
        if ((url.length) > 0) {
            ShareUntil.shareWebpageToWx(url, title, summary, imgUrl)
            wvjbResponseCallback.onResult("1")
        } else {
            wvjbResponseCallback.onResult("0")
        }
    }
}
