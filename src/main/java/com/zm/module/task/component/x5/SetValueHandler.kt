package com.zm.module.task.component.x5

import androidx.core.content.edit
import com.zm.common.Kue
import configs.getSp
import org.json.JSONObject

//储存本地数据
internal object SetValueHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callBack: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            val dataJson = JSONObject(data.toString())
            Kue.kue.getSp().edit {
                this.putString(dataJson.getString("key"), dataJson.getString("value"))
            }
            callBack.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            callBack.onResult("0")
        }
    }
}
