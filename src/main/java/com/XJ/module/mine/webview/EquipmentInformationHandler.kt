/*
 * Sends the web page one JSON string describing the app and device: platform, version, saved
 * token, and the device and user identifiers held in Constants.
 */
package com.XJ.module.mine.webview

import com.zm.common.BaseApplication

import configs.Constants
import configs.TokenHelper

import org.json.JSONException
import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object EquipmentInformationHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val jObj = JSONObject()
            jObj.put("platform", "android")
            jObj.put("version", Constants.VERSION)
            // The token is looked up with the application object from BaseApplication.
            jObj.put("token", TokenHelper.getToken(BaseApplication.app))
            jObj.put("android_device_id", Constants.ANDROID_ID)
            jObj.put("android_imei", Constants.IMEI)
            jObj.put("android_uuid", Constants.UUID)
            jObj.put("udi", Constants.UDI)
            jObj.put("uid", Constants.UID)
            callback!!.onResult(jObj.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            // If building the JSON fails, the page gets "0" instead.
            callback!!.onResult("0")
        }
    }
}
