package com.zm.module.task.component.x5

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zm.common.router.KueRouter
import configs.Constants
import org.json.JSONObject

object CopyTextHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //复制
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("text")) {
                val text = jsonObject.getString("text")
                val cm = KueRouter.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                cm!!.setPrimaryClip(ClipData.newPlainText(Constants.PACKAGE_NAME, text))
                function.onResult("1")
            } else {
                function.onResult("0")
            }
        } catch (e: java.lang.Exception) {
            function.onResult("0")
        }
    }
}
