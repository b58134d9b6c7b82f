/*
 * Schedules a pair of exact wake-up alarms for each notify entity fetched from
 * SysNotifyRepository, which broadcast to SysNotifyReceiver at the start and end of that entity's
 * daily time window. scheduleAll throttles calls and fetches the entities in a coroutine.
 * scheduleAlarms turns the entity's clock times into timestamps and setAlarm registers them. Each
 * broadcast carries the entity as JSON plus an isStart flag.
 */
package com.zm.module.walk.worker

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.SysNotifyReceiver
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.utils.AppUtils
import com.zm.common.BaseApplication
import data.SysNotifyEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import repository.SysNotifyRepository

class SysNotifyWorkerManager(val context: Context) {


    /**
     * 定时通知的requestCode
     */
    private val startRequestCode = 2000
    /**
     * Start and end alarms use separate request-code bases, and show_id is added to each, so
     * show_id 7 gives 2007 and 3007.
     */
    private val endRequestCode = 3000

    /**
     * Time of the last accepted scheduleAll call, used to drop repeat calls.
     */
    private var lastScheduleTime = 0L

    /**
     * 调度系统设置的定时通知
     */
    fun scheduleAll() {
        // Any call within 500 ms of the previous accepted one is ignored.
        if (System.currentTimeMillis() - lastScheduleTime < 500) {
            return
        }
        lastScheduleTime = System.currentTimeMillis()
        GlobalScope.launch {
            val notifyData = SysNotifyRepository.getNotifyData()
            // A null result from the repository schedules nothing.
            notifyData?.forEach {
                scheduleAlarms(it)
            }
        }
    }

    private fun scheduleAlarms(entity: SysNotifyEntity?) {

        val c = Calendar.getInstance()

        val mDay = c[Calendar.DAY_OF_MONTH]
        val mMonth = c[Calendar.MONTH] + 1
        val mYear = c[Calendar.YEAR]

        // The month is shifted by one because Calendar months start at 0, which keeps the string
        // in step with the "yyyy-M-d" pattern below.
        val currentDayStr = "$mYear-$mMonth-$mDay"


        val rangeIntentStart = Intent(context, SysNotifyReceiver::class.java)
        rangeIntentStart.putExtra("isStart",true)
        rangeIntentStart.putExtra("entity",Gson().toJson(entity))

        // FLAG_CANCEL_CURRENT replaces any earlier start alarm for the same show_id, so
        // rescheduling does not stack duplicates.
        val rangePendingStartIntent = PendingIntent.getBroadcast(
            AppUtils.getApp(), startRequestCode + (entity?.show_id?:0), rangeIntentStart ,  PendingIntent.FLAG_CANCEL_CURRENT)


        val sdf = SimpleDateFormat("yyyy-M-d HH:mm:ss")
        val startDate: Date = sdf.parse(currentDayStr + " " + entity?.show_start_time)
        var startTime = startDate.time


        val rangeIntentEnd = Intent(context, SysNotifyReceiver::class.java)
        rangeIntentEnd.putExtra("isStart",false)
        //移除通知图片
        entity?.background_img = ""
        rangeIntentEnd.putExtra("entity",Gson().toJson(entity))

        val rangePendingEndIntent = PendingIntent.getBroadcast(BaseApplication.app,
            endRequestCode + (entity?.show_id ?: 0), rangeIntentEnd,  PendingIntent.FLAG_CANCEL_CURRENT)


        val endDate: Date = sdf.parse(currentDayStr + " " + entity?.show_end_time)
        var endTime = endDate.time

        // A window whose end is not after its start, including one that crosses midnight, gets no
        // alarms.
        if (startTime >= endTime) {
            return
        }


        //如果当前时间已进入定时范围，则立即调度
        val current = System.currentTimeMillis()
        // With a 09:00:00 to 10:00:00 window and the current time 09:30, the start alarm fires at
        // once instead of in the past.
        if (startTime<=current && endTime >=current) {
            startTime = System.currentTimeMillis()
        }
        //今天的定时范围已过，则调度到明天的定时范围
        if (endTime < current) {
            startTime += AlarmManager.INTERVAL_DAY
            endTime += AlarmManager.INTERVAL_DAY
        }

        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        setAlarm(alarm, startTime, rangePendingStartIntent)
        setAlarm(alarm, endTime, rangePendingEndIntent)
    }


    private fun setAlarm(alarm: AlarmManager?, atTime: Long, pendingIntent: PendingIntent) {
        // Before API 23, setExact is used. From API 23 on, setExactAndAllowWhileIdle lets the
        // alarm fire during Doze. A null AlarmManager sets nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarm?.setExact(AlarmManager.RTC_WAKEUP, atTime, pendingIntent)
        } else {
            alarm?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTime, pendingIntent)
        }
    }



}
