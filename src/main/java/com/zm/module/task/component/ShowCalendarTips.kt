/*
 * Adds two calendar events through CalendarNotifier with KueRouter.context, each with a fixed
 * title and a number passed as the third argument.
 */
package com.zm.module.task.component

import com.zm.common.router.KueRouter
import helpers.CalendarNotifier
import kotlinx.coroutines.CoroutineScope

/**
 * 日历日程刷新方法
 */
internal suspend fun CoroutineScope.showCalendarTips() {
    // The two calls run in sequence, so a throw from the first skips the second.
    CalendarNotifier.addCalendarEvent(
            KueRouter.context,
            "\u3010\u5065\u5eb7\u6709\u5b9d\u3011\u624b\u6307\u70b9\u4e00\u70b9\uff0c\u5956\u52b1\u8f7b\u677e\u5f97\uff0c\u52e4\u7b7e\u5230\u5feb\u63d0\u73b0",
            8
    )
    CalendarNotifier.addCalendarEvent(
            KueRouter.context,
            "\u3010\u5065\u5eb7\u6709\u5b9d\u3011\u5e78\u8fd0\u5927\u8f6c\u76d8\uff0c\u770b\u56fe\u731c\u7b54\u6848\uff0c\u52a8\u624b\u52a8\u8111\u8d62\u91d1\u5e01",
            15
    )
}
