package com.zm.module.task.component

import com.zm.common.BaseApplication
import configs.Constants
import configs.TokenHelper
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object GetEquipmentInformationHandler : WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val pubParams = JSONObject()
            pubParams.put("platform", "android")
            pubParams.put("version", Constants.VERSION)
            pubParams.put("token", TokenHelper.getToken(BaseApplication.app))
            pubParams.put("android_device_id", Constants.ANDROID_ID)
            pubParams.put("android_imei", Constants.IMEI)
            pubParams.put("android_uuid", Constants.UUID)
            pubParams.put("udi", Constants.UDI)
            pubParams.put("uid", Constants.UID)
            pubParams.put("qid", Constants.QID)
            wvjbResponseCallback.onResult(pubParams.toString())

        } catch (e: JSONException) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")
        }
    }
}
