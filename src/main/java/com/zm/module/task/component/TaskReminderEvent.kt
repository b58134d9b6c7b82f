package com.zm.module.task.component

import android.app.Activity
import helpers.CalendarNotifier

/**
 * 网页指定的任务提醒：在 [time] 写入日程，10 分钟前提醒
 */
internal fun insertTaskReminderEvent(activity: Activity, time: Long, title: String, content: String) {
    CalendarNotifier.addCalendarEvent(activity, title, content, time, 10)
}
