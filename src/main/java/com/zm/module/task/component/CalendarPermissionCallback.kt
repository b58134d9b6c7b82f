/*
 * Reacts to the result of a runtime permission request made with RxPermissions and, when calendar
 * access is fully available, adds two calendar reminders. The class is itself the function that
 * receives the list of permission results. Any denied entry is logged and ends the callback.
 * Otherwise both calendar permissions are checked again before CalendarNotifier writes the events
 * from a coroutine.
 */
package com.zm.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import helpers.CalendarNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

/**
 * 权限请求回调
 */
@Suppress("unused")
private class CalendarPermissionCallback(private val rxPermissions: RxPermissions) : (List<Permission>) -> Unit {
    /**
     * Entries are checked in order and the first denied one ends processing; an empty list goes
     * straight to the success path.
     */
    override fun invoke(permissions: List<Permission>) {
        permissions.forEach {
            if (!it.granted) {
                // A true rationale flag means the user denied but may be asked again; false after
                // a denial is logged as the never-ask case.
                if (it.shouldShowRequestPermissionRationale) {
                    // Wrapping the single name in an array makes this loop run exactly once.
                    arrayOf(it.name).forEach {
                        Timber.tag("Calendar").e("requestPermission onFailure$it")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                } else {
                    arrayOf(it.name).forEach {
                        Timber.tag("Calendar").e("requestPermission onFailureWithNeverAsk$it")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                }
                // Returning here skips logging of any later denied entries and never reaches the
                // calendar writes.
                return
            }
        }
        // have permission
        Timber.tag("Calendar").d("requestPermission onSuccess")
        // 日历权限申请, 成功后写入日历提示
        val value =
            rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)
                    && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)
        // Both read and write calendar permissions must be granted; one alone writes nothing.
        if (value) {
            // This repeats the check against BaseActivity.activity, so a revoked permission or a
            // pending rationale for either one also stops the write.
            if (PermissionUtils.hasPermissions(BaseActivity.activity, PermissionUtils.readCalendarPermissions())
                && PermissionUtils.hasPermissions(BaseActivity.activity, PermissionUtils.writeCalendarPermissions())
                && !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)
                && !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    BaseActivity.activity,
                    Manifest.permission.READ_CALENDAR
                )
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    BaseActivity.activity,
                    Manifest.permission.WRITE_CALENDAR
                )
            ) {
                // GlobalScope ties the coroutine to no lifecycle, and the two events are added one
                // after the other on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    CalendarNotifier.addCalendarEvent(
                        KueRouter.context,
                        "【健康有宝】手指点一点，奖励轻松得，勤签到快提现",
                        8
                    )
                    CalendarNotifier.addCalendarEvent(
                        KueRouter.context,
                        "【健康有宝】幸运大转盘，看图猜答案，动手动脑赢金币",
                        15
                    )
                }
            }
        }
    }
}
