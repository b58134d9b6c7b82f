package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import helpers.CalendarNotifier
import helpers.EventTracker
import kotlinx.coroutines.CoroutineScope

internal class SignInReminderTask(
    private val wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CalendarNotifier.instance.apply {
            deleteCalendarEvent(
                KueRouter.context,
                "【健康有宝】签到领金币啦!"
            )
            deleteCalendarEvent(
                KueRouter.context,
                "【健康有宝】手指点一点，奖励轻松得，勤签到快提现"
            )
            deleteCalendarEvent(
                KueRouter.context,
                "【健康有宝】幸运大转盘，看图猜答案，动手动脑赢金币"
            )
            for (index in 0..6) {
                ZmX5WebViewHelper.addSignInNotify(index)
                if (index == 0) {
                    ZmX5WebViewHelper.addLuckyWheelNotify(index)
                }
            }
            ToastUtils.toast("开启签到通知成功")
            EventTracker.track(
                "user_action", listOf(
                    "null",
                    "zz_task_reminderpop_allow", "null", "null"
                )
            )
            wvjbResponseCallback.onResult(
                "1"
            )
        }
    }
}
