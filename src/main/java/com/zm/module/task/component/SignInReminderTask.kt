/*
 * Clears calendar reminders under three fixed titles, then schedules sign-in reminders for days 0
 * to 6 and a lucky-wheel reminder for day 0. It then shows a toast, logs a tracking event and
 * replies "1" to the web bridge callback.
 */
package com.zm.module.task.component

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils

import helpers.CalendarNotifier
import helpers.EventTracker

import kotlinx.coroutines.CoroutineScope

import wendu.webviewjavascriptbridge.WVJBWebView

internal class SignInReminderTask(
    val rxPermissions: RxPermissions,
    val wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // All three title deletions finish before any reminder is added.
        CalendarNotifier.deleteCalendarEvent(
            KueRouter.context,
            "【健康有宝】签到领金币啦!"

        )

        CalendarNotifier.deleteCalendarEvent(
            KueRouter.context,
            "【健康有宝】手指点一点，奖励轻松得，勤签到快提现"

        )

        CalendarNotifier.deleteCalendarEvent(
            KueRouter.context,
            "【健康有宝】幸运大转盘，看图猜答案，动手动脑赢金币"

        )
        for( d in 0 until 7){
            // 在一周内设置通知
            WVJBWebViewHelper.addSignInNotify(d)
            // With d running 0 to 6, this adds one lucky-wheel reminder beside seven sign-in ones.
            if(d == 0){
                WVJBWebViewHelper.addLuckyWheelNotify(d)
            }
        }

        ToastUtils.toast("开启签到通知成功")
        // 埋点
        EventTracker.track("user_action", listOf("null", "zz_task_reminderpop_allow", "null", "null"))

        // This reply comes last, so the page only receives "1" after every step above has
        // returned.
        wvjbResponseCallback.onResult("1")
    }
}
