package com.zm.module.task.component

import com.zm.common.router.KueRouter
import helpers.CalendarNotifier

/**
 * 日历日程刷新方法
 */
private suspend fun refreshCalendarTips() {
    CalendarNotifier.addCalendarEvent(KueRouter.context, "【健康有宝】手指点一点，奖励轻松得，勤签到快提现", 8)
    CalendarNotifier.addCalendarEvent(KueRouter.context, "【健康有宝】幸运大转盘，看图猜答案，动手动脑赢金币", 15)
}
