/*
 * Handles a bridge call from a web page that asks for a calendar reminder: the payload is parsed
 * into the shared WVJBWebViewHelper.gameJsonObject, a calendar delete is issued for the fixed
 * message text, and the day and time fields go to WVJBWebViewHelper.addCalendarRedRain. The caller
 * always gets one result string: "1" on success and "0" on any failure.
 */
package com.zm.module.task.component

import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import helpers.CalendarNotifier
import helpers.EventTracker
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 将红包雨事件添加到日历
 * 用于处理 JavaScript Bridge 调用
 */
internal fun addRedRainToCalendar(
    data: Any?,
    wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>
) {
    // The shared gameJsonObject is replaced before any field is read; if data does not parse, the
    // old object stays and "0" is returned.
    WVJBWebViewHelper.gameJsonObject = try {
        JSONObject(data.toString())
    } catch (e: JSONException) {
        wvjbResponseCallback.onResult("0")
        return
    }
    val message = "【健康有宝】超级红包雨，瓜分100万，每天整点不间断！"
    CalendarNotifier.deleteCalendarEvent(
        KueRouter.context,
        message
    )
    var day = ""
    if (WVJBWebViewHelper.gameJsonObject.has("f")) {
        day = WVJBWebViewHelper.gameJsonObject.getString("f")
    }
    var time = ""
    if (WVJBWebViewHelper.gameJsonObject.has("f1")) {
        time = WVJBWebViewHelper.gameJsonObject.getString("f1")
    }
    // A missing key keeps the empty default, and a JSON null reads back as the text "null", so
    // both cases answer "0" without adding a reminder.
    if (day.isNotEmpty() && time.isNotEmpty() && day != "null" && time != "null") {
        try {
            WVJBWebViewHelper.addCalendarRedRain(
                day, time
            )
            ToastUtils.toast("开启红包雨提醒成功")
            EventTracker.track(
                "user_action",
                arrayListOf(
                    "null",
                    "redpacketrain_rili_click",
                    "null",
                    "null"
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
