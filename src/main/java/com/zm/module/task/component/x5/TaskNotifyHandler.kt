package com.zm.module.task.component.x5

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import helpers.EventTracker
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

internal object TaskNotifyHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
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
                rxPermissions.requestEach(*needPermissions.toTypedArray()).buffer(permissions.size).subscribeBy(onError = {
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
                            return@subscribeBy
                        }
                    }
                    Timber.tag("insertCalendar").d("requestPermission onSuccess")
                    if (!rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) ||
                        !rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
                        return@subscribeBy
                    }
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
                        GlobalScope.launch(Dispatchers.IO, block = SignInReminderTask(wvjbResponseCallback))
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
                    GlobalScope.launch(Dispatchers.IO, block = SignInReminderTask(wvjbResponseCallback))
                }
            }
        }
    }
}
