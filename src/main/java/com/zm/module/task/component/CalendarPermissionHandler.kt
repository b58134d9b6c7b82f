/*
 * Answers a web-page bridge request to add a calendar reminder, checking both calendar permissions
 * first. When both are already granted and the later checks agree, it parses the request data as
 * JSON on a background coroutine, inserts the event when time is positive, and replies "1"; a
 * failed check or parse replies "0". When either permission is missing, it requests only the
 * missing ones and replies "1" only if each requested one is granted, with no event inserted on
 * that path. A failed request is only logged.
 */
package com.zm.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.EventTracker
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import utils.PermissionUtils
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object CalendarPermissionHandler: WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        // Without a router context nothing happens and the callback is never answered.
        val context = KueRouter.context ?: return
        val permissions = RxPermissions(context)
        EventTracker.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
        val calendarPermissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        if (calendarPermissions.isNotEmpty()) {
            val deniedPermissions = calendarPermissions.filter { !permissions.isGranted(it) }
            if (deniedPermissions.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
                if (permissions.isGranted(Manifest.permission.WRITE_CALENDAR) && permissions.isGranted(
                        Manifest.permission.READ_CALENDAR
                    )
                ) {
                    val calendarAccessError =
                        !PermissionUtils.hasPermission(
                            BaseActivity.activity,
                            PermissionUtils.readCalendarPermission()
                        ) || !PermissionUtils.hasPermission(
                            BaseActivity.activity,
                            PermissionUtils.writeCalendarPermission()
                        )
                    val permissionsDenied =
                        permissions.isRevoked(Manifest.permission.READ_CALENDAR) || permissions.isRevoked(
                            Manifest.permission.WRITE_CALENDAR
                        )
                    // True only when the system would show no rationale for either permission; the
                    // insert path below requires this together with no access error and no
                    // revocation.
                    val permissionsNotExist =
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            Manifest.permission.READ_CALENDAR
                        ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            Manifest.permission.WRITE_CALENDAR
                        )

                    if (!calendarAccessError && !permissionsDenied && permissionsNotExist) {
                        // The parse, the insert and the reply run on a Default-dispatcher
                        // coroutine, off the calling thread.
                        GlobalScope.launch(Dispatchers.Default) {
                            if (null != data) {
                                try {
                                    // Malformed JSON or an exception from the insert falls to the
                                    // catch and replies "0".
                                    val json = JSONObject(data.toString())
                                    if (json.has("time") && json.has("title") && json.has("content")) {
                                        val time = json.getLong("time")
                                        if (time > 0) {
                                            insertTaskReminderEvent(
                                                BaseActivity.activity,
                                                json.getLong("time"),
                                                json.getString("title"),
                                                json.getString("content")
                                            )
                                        }
                                    }
                                    // Reached whether or not the insert ran, so JSON missing any
                                    // of time, title or content, or with a time of zero or less,
                                    // still replies "1".
                                    callback.onResult("1")
                                } catch (e: java.lang.Exception) {
                                    callback.onResult("0")
                                }
                            } else {
                                callback.onResult("0")
                            }
                        }
                    } else {
                        callback.onResult("0")
                    }
                }
            } else {
                // buffer collects the per-permission results into one list; at most two are
                // requested and the size is two, so with one missing permission the partial buffer
                // is emitted when the request stream completes.
                permissions.requestEach(*deniedPermissions.toTypedArray())
                    .buffer(calendarPermissions.size)
                    .subscribeBy(
                        onError = RequestPermissionErrorHandler,
                        onNext = { results ->
                            // 所有权限都授予后才算成功
                            if (results.all { it.granted }) {
                                callback.onResult("1")
                            } else {
                                callback.onResult("0")
                            }
                        }
                    )
            }
        }
    }
}
