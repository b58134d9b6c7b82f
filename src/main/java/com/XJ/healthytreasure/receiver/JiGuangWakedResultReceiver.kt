/*
 * Handles JPush wake callbacks: after base handling, logs the wake and tracks a user_action event
 * ending in the wake type, e.g. type 1 gives [jg, wake_success, "null", "null", "1"].
 */
package com.XJ.healthytreasure.receiver

import android.content.Context
import android.util.Log
import cn.jpush.android.service.WakedResultReceiver
import helpers.EventTracker

class JiGuangWakedResultReceiver : WakedResultReceiver() {
    override fun onWake(context: Context?, wakeType: Int) {
        super.onWake(context, wakeType)
        Log.d("JiGuangWake", "JiGuangWakedResultReceiver onWake")
        EventTracker.track(
            "user_action",
            listOf("jg", "wake_success", "null", "null", wakeType.toString())
        )
    }
}
