package com.zm.module.task.component.x5

import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.TokenHelper
import configs.sp
import org.json.JSONObject

object ValueGetHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            val key = jsonObject.getString("key")
            callback.onResult(
                    when {
                        key == "SAVE_TOKEN" -> TokenHelper.getTokenWithoutBearer(BaseApplication.app)
                        key.endsWith("_int") -> Kue.kue.sp.getInt(key.substring(0, key.length - "_int".length), 0).toString()
                        key.endsWith("_long") -> Kue.kue.sp.getLong(key.substring(0, key.length - "_long".length), 0).toString()
                        key.endsWith("_boolean") -> Kue.kue.sp.getBoolean(key.substring(0, key.length - "_boolean".length), false).toString()
                        key.endsWith("_float") -> Kue.kue.sp.getFloat(key.substring(0, key.length - "_float".length), 0f).toString()
                        else -> Kue.kue.sp.getString(key, "-1")
                    }
            )
        } catch (throwable: Throwable) {// JSONException
            throwable.printStackTrace()
            callback.onResult("-1")
        }
    }
}
