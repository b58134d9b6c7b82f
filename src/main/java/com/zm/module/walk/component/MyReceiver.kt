/*
 * Handles a notification click broadcast. If the app is not in the foreground it brings the app's
 * task forward, and it always starts the main activity by class name. It then switches the bottom
 * navigation to the walk tab for newcomers, rechecking received gold, or to the task tab
 * otherwise. It also reports the click. The NEWCOMER preference picks the tab and report, while
 * NotificationApiCompat.newcomer separately picks the tracked event name. moveTaskToFront depends
 * on getMyTaskId finding a running task whose base activity belongs to this application.
 */
package com.zm.module.walk.component

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent

import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.module.walk.core.AppIsReceptionUtils
import com.zm.module.walk.core.BaseClickBroadcast
import com.zm.module.walk.core.NotificationApiCompat

import configs.getSp

import helpers.DataReportHelper
import helpers.EventTracker

import java.util.Objects

import service.OnBottomNavigationSelected

import timber.log.Timber

class MyReceiver:BaseClickBroadcast() {


    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        val application = BaseApplication.app
        if (!AppIsReceptionUtils.isAppForeground(application)) {//通过工具类判断当前程序是否在前台
            moveTaskToFront(application.applicationContext)
        }

        // The activity class is loaded by name, so Class.forName throws if that class is absent.
        // NEW_TASK is needed because a receiver context is not an activity.
        val mainIntent = Intent(context, Class.forName("com.XJ.healthytreasure.MainActivity"))
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(mainIntent)



        val newcomer = Kue.kue.getSp().getBoolean("NEWCOMER", false)
        // The flag defaults to false when it was never stored. If switchFragment returns something
        // other than a WalkFragment, the gold recheck is skipped.
        if (newcomer) {
            //新用户跳转到走路页
            (KueRouter.service("/main/service") as? OnBottomNavigationSelected)?.switchFragment("/module_walk/index")?.apply {
                (this as? WalkFragment)?.recheckReceivedGold()
            }

            DataReportHelper.report(
                "newrednotice_click", mapOf(
                    "campaign_id" to "newred"
                )
            )
        } else {
            //为了防止切换fragment出现差错需要try一下
            try {
                (KueRouter.service("/main/service") as? OnBottomNavigationSelected)?.switchFragment("/module_task/index")
            } catch (e: Exception) {
                Timber.tag(TAG).e(e)
            }
        }

        //通知栏点击上报
        if (NotificationApiCompat.newcomer) {
            // The event name depends on NotificationApiCompat.newcomer, not on the preference read
            // above, so the chosen tab and the event can disagree.
            EventTracker.track(
                "user_action",
                listOf("newred", "newrednotice_click", "notice", "null")
            )
        } else {
            EventTracker.track(
                "user_action",
                listOf("newred", "qitanotice_click", "notice", "null")
            )
        }
    }


    private fun moveTaskToFront(context: Context) {//把本应用的task移到前台
        //	获取ActivityManager
        val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val id = getMyTaskId(context)
        // The id stays −1 when no task matched, and then nothing is moved; MOVE_TASK_WITH_HOME
        // brings the home activity along behind the task.
        if (id > 0) {
            systemService.moveTaskToFront(id, ActivityManager.MOVE_TASK_WITH_HOME)
        }
    }

    private fun getMyTaskId(context: Context): Int {
        var id = -1
        //	获取ActivityManager
        val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //	获得当前运行的task
        val runningTasks: MutableList<ActivityManager.RunningTaskInfo> = systemService.getRunningTasks(Int.MAX_VALUE)
        val size = runningTasks.size
        for (i in 0 until size) {
            // The first task whose base activity package equals this application id wins, and the
            // loop stops there.
            if (Objects.requireNonNull(runningTasks[i].baseActivity)?.packageName == BaseApplication.applicationId
            ) {
                id = runningTasks[i].id
                break
            }
        }
        return id
    }

    companion object {
        private var TAG = "MyReceiver"
    }
}
