package com.zm.module.task.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zm.common.router.KueRouter
import configs.Constants
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object CopyTextHandler : WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("text")) {
                val text = jsonObject.getString("text")
                val clipboard = KueRouter.context
                    ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(Constants.PACKAGE_NAME, text))
                wvjbResponseCallback.onResult("1")

            } else {
                wvjbResponseCallback.onResult("0")

            }
        } catch (e: Exception) {
            wvjbResponseCallback.onResult("0")

        }


    }
}
