/*
 * Singleton that shows and clears launcher icon badges through a ROM-specific adapter, and can
 * schedule one delayed badge update with a random count. initialize must run first, because it
 * stores the application context, activity name, icon and config that the other methods read. It
 * also registers a process lifecycle observer that wraps this object. onForeground resets the
 * badge. scheduleAutoUpdate sets an alarm that broadcasts the count, icon and activity name to
 * AutoUpdateReceiver.
 */
package com.zm.sdk_badge

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.zm.sdk_badge.adapter.BadgeAdapter
import com.zm.sdk_badge.adapter.EmuiBadgeAdapter
import com.zm.sdk_badge.adapter.MiuiBadgeAdapter
import com.zm.sdk_badge.config.BradgeConfig
import com.zm.sdk_badge.lifecycle.BadgeLifecycle
import java.util.Random

@SuppressLint("StaticFieldLeak")
object BadgeManager : BadgeLifecycle {

    private var activityName:String = ""

    private var appContext: Context?=null

    private var badgeConfig: BradgeConfig?=null

    private var notifyIcon :Int = 0

    /**
     * Starts true and is cleared once an alarm is set, so scheduleAutoUpdate schedules at most one
     * update.
     */
    private var updateScheduled = true;


    fun showBadge(context: Context,num:Int,icon: Int,currentActivity: String){
        // Counts below 1 are not shown. Clearing goes through resetBadge instead.
        if(num<1){
            return
        }
        createAdapter()?.updateBadge(context,num,icon,currentActivity)
    }

    fun randomBadgeCount():Int{
        if(badgeConfig == null){
            return 0
        }
        val minNum = badgeConfig!!.min
        val maxNum = badgeConfig!!.max

        if(maxNum-minNum<1)return 0

        // The result is min inclusive and max exclusive. For example, min 3 and max 8 gives
        // nextInt(5) plus 3, which is 3 to 7.
        return Random().nextInt(maxNum-minNum)+minNum
    }

    private fun createAdapter(): BadgeAdapter?{
        // Only MIUI and EMUI have adapters. On any other ROM this returns null, so the show and
        // reset calls do nothing.
        if (Rom.isMiui()) {
            return MiuiBadgeAdapter()
        }

        if (Rom.isEmui()) {
            return EmuiBadgeAdapter()
        }
        Log.i(TAG,"unsupport badge")
        return null
    }

    private const val TAG = "SDK_BADGE"

    fun resetBadge(context: Context) {
        createAdapter()?.resetBadge(context,activityName)
    }

    override fun onForeground() {
        // Depends on initialize having set appContext.
        resetBadge(appContext!!)
    }

    fun initialize(context: Context, currentActivity: String, config: BradgeConfig, icon: Int){
        this.activityName = currentActivity
        this.appContext = context.applicationContext
        this.notifyIcon = icon
        this.badgeConfig = config
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecyclerChecker(this))
    }


    override fun scheduleAutoUpdate() {
        if(badgeConfig == null)return

        if(!updateScheduled)return

        val num = randomBadgeCount()

        if(num<1)return

//        更新概率为0 - 1000
        val random = Random().nextInt(1000)

        // The draw is 0 to 999, so the update goes ahead only when it is at or below rate. With
        // rate 100, that is 101 draws in 1000.
        if(random> badgeConfig!!.rate)return

        val alarm = appContext?.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val current = SystemClock.elapsedRealtime()

        // The delay is in minutes on the elapsed-realtime clock, so a delay of 30 fires 1,800,000
        // ms from now, unaffected by wall-clock changes.
        val triggerAtTime = current+badgeConfig!!.delay*60*1000

        val intent = Intent(
            appContext,
            AutoUpdateReceiver::class.java
        )
        intent.putExtra("BRADGE_NUM",num)
        intent.putExtra("BRADGE_ICON",notifyIcon)
        intent.putExtra("BRADGE_ACTIVITY",activityName)
        // The extras are attached to a fixed request code 0 with no flags.
        val broadcast = PendingIntent.getBroadcast(
            appContext,
            0,
            intent,
            0
        )

        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, broadcast)

        updateScheduled = false
    }
}
