package com.zm.module.task.component.x5

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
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

internal object RedBoxRainNotifyHandler : ZmX5WebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
        //原生请求权限
        val context: AppCompatActivity? = KueRouter.context
        if (context != null) {
            val rxPermissions = RxPermissions(context)
            EventTracker.track(
                "user_action", mutableListOf(
                    "null", "redpacketrain_rili_click", "null", "null"
                )
            )
            val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            if (permissions.isNotEmpty()) {
                val unAcceptedPermissions = permissions.filterNot {
                    rxPermissions.isGranted(it)
                }
                if (unAcceptedPermissions.isEmpty()) {
                    Timber.tag("Permissions").d("requestPermission onSuccess")
                    Timber.tag("insertCalendar renRain").d("requestPermission onSuccess")
                    if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) && rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) {
                        if (PermissionUtils.hasPermissions(BaseActivity.activity, PermissionUtils.readCalendarPermissions()) && PermissionUtils.hasPermissions(
                                BaseActivity.activity, PermissionUtils.writeCalendarPermissions()
                            ) && !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) && !rxPermissions.isRevoked(
                                Manifest.permission.WRITE_CALENDAR
                            ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                BaseActivity.activity, Manifest.permission.READ_CALENDAR
                            ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                BaseActivity.activity, Manifest.permission.WRITE_CALENDAR
                            )
                        ) {
                            GlobalScope.launch(context = Dispatchers.Main, block = {
                                AddRedRainToCalendarAction(rxPermissions, data, wvjbResponseCallback).run()
                            })

                        }
                    }
                } else {
                    rxPermissions
                        .requestEach(*unAcceptedPermissions.toTypedArray())
                        .buffer(permissions.size)
                        .subscribeBy(onError = {
                            Timber.tag("Permissions").e(it, "requestPermission onError")
                        }, onNext = RedRainPermissionCallback(rxPermissions, data, wvjbResponseCallback))
                }
            }
        }
    }
}
