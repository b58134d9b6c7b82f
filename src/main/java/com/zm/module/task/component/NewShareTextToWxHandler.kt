package com.zm.module.task.component

import com.zm.module.share.ShareUntil

import org.json.JSONException
import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object NewShareTextToWxHandler : WVJBWebView.WVJBHandler<Any, Any> {

    @Throws(JSONException::class)
    override fun handler(t: Any?, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any?>?) {
        val wechatsharewebparam = JSONObject(t.toString())
        val title = if (wechatsharewebparam.has("title"))
            wechatsharewebparam.getString("title")
        else
            ""
        val summary = if (wechatsharewebparam.has("summary"))
            wechatsharewebparam.getString("summary")
        else
            ""
        val url = if (wechatsharewebparam.has("url"))
            wechatsharewebparam.getString("url")
        else
            ""
        val imgUrl = if (wechatsharewebparam.has("imgUrl"))
            wechatsharewebparam.getString("imgUrl")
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
