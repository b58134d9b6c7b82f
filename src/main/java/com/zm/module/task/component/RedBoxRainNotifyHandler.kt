package com.zm.module.task.component

import android.Manifest
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import io.reactivex.rxkotlin.subscribeBy
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * H5控制红包雨展示推送：有日历权限时直接写入，否则先申请
 */
object RedBoxRainNotifyHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        val context = KueRouter.context ?: return
        val rxPermissions = RxPermissions(context)
        val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        val needPermissions = permissions.filter { !rxPermissions.isGranted(it) }
        if (needPermissions.isEmpty()) {
            addRedRainToCalendar(data, callback)
        } else {
            rxPermissions.requestEach(*needPermissions.toTypedArray())
                .buffer(needPermissions.size)
                .subscribeBy(
                    onError = RequestPermissionErrorHandler,
                    onNext = RedRainPermissionCallback(rxPermissions, data, callback)
                )
        }
    }
}
