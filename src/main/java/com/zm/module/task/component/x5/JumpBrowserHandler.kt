package com.zm.module.task.component.x5

import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject

internal object JumpBrowserHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        val jsonObject = JSONObject(data.toString())
        val url = jsonObject.optString("url")
        if (url.isNotEmpty() && jsonObject.has("url")) {
            KueRouter.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

}
