package com.zm.module.task.component

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import helpers.EventTracker
import io.reactivex.rxkotlin.p
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.f
import timber.log.Timber
import utils.PermissionUtils

internal object CalendarReminderHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(t: Any?, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
        val mContext: AppCompatActivity? = KueRouter.context
        if (mContext == null) {
            return
        }
        val rxPermissions = RxPermissions(mContext)
        EventTracker.track(
            "user_action", listOf(
                "null", "zz_task_reminderpop_show", "null", "null"
            )
        )
        val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        if (permissions.isNotEmpty()) {
            val needPermissions = permissions.filterNot(rxPermissions::isGranted)
            if (needPermissions.isNotEmpty()) {
                rxPermissions.requestEach(*needPermissions.toTypedArray()).buffer(permissions.size).p({
                    Timber.tag("Permissions").e("requestPermission onError")
                }, onNext = { list ->
                    for (permission in list) {
                        if (!permission.granted) {
                            if (permission.shouldShowRequestPermissionRationale) {
                                listOf(permission.name).forEach {
                                    Timber.tag("insertCalendar").e("requestPermission onFailure$it")
                                    EventTracker.track(
                                        "user_action", listOf(
                                            "null", "zz_task_reminderpop_cancel", "null", "null"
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
                            return@p
                        }
                    }
                    Timber.tag("insertCalendar").d("requestPermission onSuccess")
                    if (!rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) ||
                        !rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
                        return@p
                    }
                    if (PermissionUtils.hasPermission(
                            BaseActivity.getActivity(), PermissionUtils.writePermission()) &&
                        PermissionUtils.hasPermission(
                            BaseActivity.getActivity(), PermissionUtils.readPermission()) &&
                        !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
                        !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.getActivity(), Manifest.permission.READ_CALENDAR) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.getActivity(), Manifest.permission.WRITE_CALENDAR)
                    ) {
                        GlobalScope.f(Dispatchers.g()) {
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
                            if (f.isNotEmpty() && f1.isNotEmpty() && f != "null" && f1 != "null") {
                                try {
                                    ZmX5WebViewHelper.addCalendarReminder(f, f1)
                                    ToastUtils.toast("预约成功")
                                    EventTracker.track(
                                        "user_action", listOf(
                                            "null", "zz_task_open_calendar_remind", "null", "null"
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
                })
            } else {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("insertCalendar").d("requestPermission onSuccess")
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) ||
                    !rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
                    return
                }
                if (PermissionUtils.hasPermission(
                        BaseActivity.getActivity(), PermissionUtils.writePermission()) &&
                    PermissionUtils.hasPermission(
                        BaseActivity.getActivity(), PermissionUtils.readPermission()) &&
                    !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
                    !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.getActivity(), Manifest.permission.READ_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.getActivity(), Manifest.permission.WRITE_CALENDAR)
                ) {
                    GlobalScope.f(Dispatchers.g()) {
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
                        if (f.isNotEmpty() && f1.isNotEmpty() && f != "null" && f1 != "null") {
                            try {
                                ZmX5WebViewHelper.addCalendarReminder(f, f1)
                                ToastUtils.toast("预约成功")
                                EventTracker.track(
                                    "user_action", listOf(
                                        "null", "zz_task_open_calendar_remind", "null", "null"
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
    }
}
