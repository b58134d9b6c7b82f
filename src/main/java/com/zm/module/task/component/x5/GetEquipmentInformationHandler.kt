package com.zm.module.task.component.x5

import com.zm.common.BaseApplication
import configs.Constants
import configs.TokenHelper
import org.json.JSONException
import org.json.JSONObject

object GetEquipmentInformationHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //获取所有参数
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
            function.onResult(pubParams.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            function.onResult("0")
        }
    }
}
