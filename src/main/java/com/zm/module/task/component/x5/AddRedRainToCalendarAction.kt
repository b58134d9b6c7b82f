package com.zm.module.task.component.x5

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import helpers.CalendarNotifier
import helpers.EventTracker
import org.json.JSONException
import org.json.JSONObject

internal class AddRedRainToCalendarAction(
    private val rxPermissions: RxPermissions,
    private val data: Any?,
    private val wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>
) {
    fun run() {
        ZmX5WebViewHelper.gameJsonObject = try {
            JSONObject(data.toString())
        } catch (e: JSONException) {
            wvjbResponseCallback.onResult("0")
            return
        }
        CalendarNotifier.deleteCalendarEvent(KueRouter.context, "【健康有宝】超级红包雨，瓜分100万，每天整点不间断！")
        val f: String = if (ZmX5WebViewHelper.gameJsonObject.has("f")) {
            ZmX5WebViewHelper.gameJsonObject.getString("f")
        } else {
            ""
        }
        val f1: String = if (ZmX5WebViewHelper.gameJsonObject.has("f1")) {
            ZmX5WebViewHelper.gameJsonObject.getString("f1")
        } else {
            ""
        }
        if (f.isNotEmpty() && f1.length > 0 && f != "null" && f1 != "null") {
            try {
                ZmX5WebViewHelper.addCalendarRedRain(f, f1)
                ToastUtils.toast("开启红包雨提醒成功")
                EventTracker.track(
                    "user_action", listOf(
                        "null", "redpacketrain_rili_click", "null", "null"
                    )
                )
                wvjbResponseCallback.onResult("1")
            } catch (e: Exception) {
                e.printStackTrace()
                wvjbResponseCallback.onResult("0")
            }

        } else {
            wvjbResponseCallback.onResult("0")
        }
    }
}
