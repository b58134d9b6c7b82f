package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * 拨打电话：打开拨号页
 */
object CallPhoneHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        try {
            val phone = JSONObject(data.toString()).getString("phone")
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            KueRouter.context!!.startActivity(intent)
            callback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
