package com.zm.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.EventTracker
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 添加日历提醒处理器
 * 用于处理 JavaScript Bridge 的添加日历事件
 */
object TaskNotifyHandler : WVJBWebView.WVJBHandler<Any?, Any> {
    override fun handler(data: Any?, wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        val activity = KueRouter.context ?: return
        val rxPermissions = RxPermissions(activity)
        // 增加事件埋点 提醒弹窗展示
        EventTracker.track(
            "user_action",
            arrayListOf(
                "null",
                "zz_task_reminderpop_show",
                "null",
                "null"
            )
        )
        val permissions = arrayOf(
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
        )

        if (permissions.isEmpty()) {
            return
        }
        val requestList = permissions.filter { !rxPermissions.isGranted(it) }
        if (requestList.isEmpty()) {
            // Nothing to request here
            Timber.tag("Permissions").d("requestPermission onSuccess")
            Timber.tag("insertCalendar").d("requestPermission onSuccess")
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
                GlobalScope.launch(Dispatchers.IO) {
                    WVJBWebViewHelper.addCalendarReminder(
                        wvjbResponseCallback
                    )
                }

            }
        } else {
            rxPermissions
                .requestEach(*requestList.toTypedArray())
                .buffer(permissions.size)
                .subscribeBy(
                    onError = {
                        Timber.tag("Permissions").e("requestPermission onError")
                    },
                    onNext = { results: MutableList<Permission> ->
                        for (p in results) {
                            if (p.granted) {
                                continue
                            }
                            if (p.shouldShowRequestPermissionRationale) {
                                listOf(p.name).forEach {
                                    Timber.tag("insertCalendar").e("requestPermission onFailure$it")
                                    EventTracker.track(
                                        "user_action",
                                        arrayListOf(
                                            "null",
                                            "zz_task_reminderpop_cancel",
                                            "null",
                                            "null"
                                        )
                                    )
                                }
                                Timber.tag("Permissions").e("requestPermission onFailure")
                                return@subscribeBy
                            }
                            listOf(p.name).forEach {
                                Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$it")
                            }
                            Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                            return@subscribeBy
                        }
                        Timber.tag("insertCalendar").d("requestPermission onSuccess")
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
                            GlobalScope.launch(Dispatchers.IO) {
                                WVJBWebViewHelper.addCalendarReminderAfterRequest(
                                    rxPermissions, wvjbResponseCallback
                                )
                            }
                        }
                    }
                )
        }
    }
}
