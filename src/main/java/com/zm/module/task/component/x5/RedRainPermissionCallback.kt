/*
 * Handles the result of a calendar permission request made for a web page's red-rain reminder, and
 * answers the page through the bridge callback with "1" or "0". When any permission is denied, it
 * logs whether the user can still be asked and answers "0". When both calendar permissions are
 * held and none is revoked or flagged for rationale, a background coroutine parses the page data
 * into the shared ZmX5WebViewHelper.gameJsonObject. It then removes the existing event with the
 * fixed title and adds a new one from the "f" and "f1" fields.
 */
package com.zm.module.task.component.x5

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

/**
 * As a function of the permission list, an instance can be passed wherever a (List<Permission>) ->
 * Unit is expected; data is the raw page payload and wvjbResponseCallback receives the outcome.
 */
internal class RedRainPermissionCallback(
    private val rxPermissions: RxPermissions,
    private val data: Any?,
    private val wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>
) :
        (List<Permission>) -> Unit {
    override fun invoke(list: List<Permission>) {
        // The first denied permission decides the outcome: its branch logs, answers "0" and
        // returns, so later entries are not examined.
        for (permission in list) {
            if (!permission.granted) {
                // On a denied permission, true means it can still be requested again, while false
                // means the user refused with "never ask again".
                if (permission.shouldShowRequestPermissionRationale) {
                    listOf(permission.name).forEach {
                        Timber.tag("insertCalendar").e("requestPermission onFailure$it")
                        EventTracker.track(
                            "user_action", listOf(
                                "null", "redpacketrain_rili_click", "null", "null"
                            )
                        )
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                } else {
                    listOf(permission.name).forEach {
                        Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$it")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                }
                wvjbResponseCallback.onResult("0")
                return
            }
        }
        Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
        // Both calendar permissions must be granted according to RxPermissions; otherwise it
        // returns with no further work.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) ||
            !rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
            return
        }
        // This rechecks through PermissionUtils and ActivityCompat against BaseActivity.activity,
        // and all six conditions must hold before the event is written.
        if (PermissionUtils.hasPermission(
                BaseActivity.activity, PermissionUtils.writeCalendarPermission()) &&
            PermissionUtils.hasPermission(
                BaseActivity.activity, PermissionUtils.readCalendarPermission()) &&
            !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
            !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity, Manifest.permission.READ_CALENDAR) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
        ) {
            // The IO dispatcher keeps JSON parsing and calendar provider writes off the main
            // thread.
            GlobalScope.launch(Dispatchers.IO) {
                // A null data becomes the text "null", which is not a JSON object, so parsing
                // throws and the page receives "0".
                ZmX5WebViewHelper.gameJsonObject = try {
                    JSONObject(data.toString())
                } catch (e: JSONException) {
                    wvjbResponseCallback.onResult("0")
                    return@launch
                }
                // Any event with this fixed title is removed before the new one is added.
                CalendarNotifier.deleteCalendarEvent(KueRouter.context, "【健康有宝】超级红包雨，瓜分100万，每天整点不间断！")
                // A missing key yields "", which the check below rejects.
                val f: String =
                    if (ZmX5WebViewHelper.gameJsonObject.has("f")) {
                        ZmX5WebViewHelper.gameJsonObject.getString("f")
                    } else {
                        ""
                    }
                val f1: String =
                    if (ZmX5WebViewHelper.gameJsonObject.has("f1")) {
                        ZmX5WebViewHelper.gameJsonObject.getString("f1")
                    } else {
                        ""
                    }
                // org.json's getString returns the text "null" for a JSON null, as in {"f":null},
                // so that value is rejected here just like an empty field.
                if (f.isNotEmpty() && f1.isNotEmpty() && f != "null" && f1 != "null") {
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
    }
}
