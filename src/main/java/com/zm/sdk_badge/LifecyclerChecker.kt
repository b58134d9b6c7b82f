package com.zm.sdk_badge

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zm.sdk_badge.lifecycle.BadgeLifecycle

/** 监听整个应用的前后台：回到前台清除角标，退到后台安排角标更新 */
class LifecyclerChecker(private val badgeLifecycle: BadgeLifecycle) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        Log.i("LifecyclerChecker", "app foreground")
        badgeLifecycle.onForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        Log.i("LifecyclerChecker", "app background")
        badgeLifecycle.scheduleAutoUpdate()
    }
}
