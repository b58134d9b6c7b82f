/*
 * Handles the results of an RxPermissions request: the first denied entry is logged under a tag
 * that depends on whether a rationale may still be shown, and handling stops there. If no entry is
 * denied, it re-checks both calendar permissions through RxPermissions, PermissionUtils and
 * ActivityCompat against BaseActivity.activity. Only when every check passes does it launch
 * showCalendarTips on the main dispatcher.
 */
package com.zm.module.task.component

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

class CalendarPermissionResultHandler(private val rxPermissions: RxPermissions) : (List<Permission>) -> Unit {
    override fun invoke(permissions: List<Permission>) {
        // Only the first non-granted entry matters, because both branches return, so later entries
        // are never inspected and no calendar events are added.
        for (p in permissions) if (!p.granted) {
            if (p.shouldShowRequestPermissionRationale) {
                listOf(p.name).forEach { Timber.tag("Calendar").e("requestPermission onFailure$it") }
                Timber.tag("Permissions").e("requestPermission onFailure")
                return
            } else {
                listOf(p.name).forEach { Timber.tag("Calendar").e("requestPermission onFailureWithNeverAsk$it") }
                Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                return
            }
        }
        Timber.tag("Calendar").d("requestPermission onSuccess")
        // Each source is checked before the calendar is touched; if any check fails the call ends
        // without a word, since nothing is logged after the success line.
        if (rxPermissions.isGranted(WRITE_CALENDAR) && rxPermissions.isGranted(READ_CALENDAR)) {
            if (PermissionUtils.hasPermission(BaseActivity.activity, PermissionUtils.readCalendarPermission())
                    && PermissionUtils.hasPermission(BaseActivity.activity, PermissionUtils.writeCalendarPermission())
                    && !rxPermissions.isRevoked(READ_CALENDAR)
                    && !rxPermissions.isRevoked(WRITE_CALENDAR)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity, READ_CALENDAR
                    ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity, WRITE_CALENDAR
                    )
            ) GlobalScope.launch(Dispatchers.Main) {
                showCalendarTips()
            }
        }
    }
}
