package com.zm.module.task.component

import com.zm.module.share.ShareUntil

import org.json.JSONException
import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object NewShareTextToWxHandler : WVJBWebView.WVJBHandler<Any, Any> {

    @Throws(JSONException::class)
    override fun handler(data: Any?, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any?>?) {
        val shareParams = JSONObject(data.toString())
        val title = if (shareParams.has("title"))
            shareParams.getString("title")
        else
            ""
        val summary = if (shareParams.has("summary"))
            shareParams.getString("summary")
        else
            ""
        val url = if (shareParams.has("url"))
            shareParams.getString("url")
        else
            ""
        val imgUrl = if (shareParams.has("imgUrl"))
            shareParams.getString("imgUrl")
        else
            ""
        if (url.isNotEmpty()) {
            ShareUntil.shareWebpageToWx(url, title, summary, imgUrl)
            wvjbResponseCallback!!.onResult("1")
        } else {
            wvjbResponseCallback!!.onResult("0")
        }
    }
}
