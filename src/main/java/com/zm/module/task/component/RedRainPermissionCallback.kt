/*
 * Acts as the result handler of a calendar permission request made for a web bridge call: it
 * receives the list of permission results and answers the bridge callback with "1" or "0". The
 * first entry that is not granted ends the call with "0". When every entry is granted, it checks
 * both calendar permissions again through RxPermissions, PermissionUtils and ActivityCompat on
 * BaseActivity.activity. It then runs the same steps as addRedRainToCalendar on an IO coroutine:
 * it parses data into WVJBWebViewHelper.gameJsonObject and adds the reminder from the "f" and "f1"
 * fields.
 */
package com.zm.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import helpers.CalendarNotifier
import helpers.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import utils.PermissionUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 红包雨权限回调处理器
 * 用于处理红包雨日历提醒的权限回调
 */
class RedRainPermissionCallback(
    private val rxPermissions: RxPermissions,
    private val data: Any?,
    private val wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>
) : (List<Permission>) -> Unit {
    /**
     * An empty list skips the loop and goes straight to the checks below.
     */
    override fun invoke(permissions: List<Permission>) {
        for (p in permissions) {
            if (p.granted) {
                continue
            }
            // A denial that still allows a rationale is logged, tracked under the same event name
            // used on success, and answered "0".
            if (p.shouldShowRequestPermissionRationale) {
                // Wraps one name, so the body runs exactly once for this permission.
                listOf(p.name).forEach {
                    Timber.tag("insertCalendar").e("requestPermission onFailure$it")

                    EventTracker.track(
                        "user_action",
                        arrayListOf(
                            "null",
                            "redpacketrain_rili_click",
                            "null",
                            "null"
                        )
                    )
                }

                Timber.tag("Permissions").e("requestPermission onFailure")
                wvjbResponseCallback.onResult("0")
                return
            }

            // Reached for a denial with no rationale to show; it is logged but not tracked.
            listOf(p.name).forEach {
                Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$it")
            }

            Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
            wvjbResponseCallback.onResult("0")
            return
        }

        Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
        // Every result was granted, but the callback is still answered "0" unless both calendar
        // permissions pass all of these checks.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) &&
            rxPermissions.isGranted(Manifest.permission.READ_CALENDAR) &&
            PermissionUtils.hasPermission(
                BaseActivity.activity,
                PermissionUtils.readCalendarPermission()
            ) && PermissionUtils.hasPermission(
                BaseActivity.activity,
                PermissionUtils.writeCalendarPermission()
            ) &&
            !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
            !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity,
                Manifest.permission.READ_CALENDAR
            ) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity,
                Manifest.permission.WRITE_CALENDAR
            )
        ) {
            // GlobalScope is not cancelled with any screen, and the bridge callback is answered
            // from inside this IO coroutine.
            GlobalScope.launch(Dispatchers.IO) {
                WVJBWebViewHelper.gameJsonObject = try {
                    JSONObject(data.toString())
                } catch (e: JSONException) {
                    wvjbResponseCallback.onResult("0")
                    // Exits only the coroutine; after a parse failure the previous gameJsonObject
                    // stays in place.
                    return@launch
                }
                val message =
                    "【健康有宝】超级红包雨，瓜分100万，每天整点不间断！"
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
                // Missing keys and JSON nulls, which read back as "null", answer "0" without
                // adding a reminder.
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
                        // Any exception from adding the reminder, the toast or the tracking call
                        // is caught here and answered "0".
                        e.printStackTrace()
                        wvjbResponseCallback.onResult("0")
                    }
                } else {
                    wvjbResponseCallback.onResult("0")
                }
            }
        } else {
            wvjbResponseCallback.onResult("0")
        }
    }
}
