/*
 * Starts the step-counting service in the foreground on any broadcast it receives, setting a boot
 * flag extra after logging the action.
 */
package com.zm.module.walk.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.zm.common.util.LogUtils

/**
 *
 * 功能描述：计步器服务广播接收处理器
 */

class TodayStepBootCompleteReceiver : BroadcastReceiver() {

    companion object{
        private const val TAG="TodayStepBootCompleteReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {//当成功重启手机后执行
        LogUtils.tag(TAG).d("action = ${intent.action}")
        try {
            val serviceIntent = Intent(context, TodayStepService::class.java)
            serviceIntent.putExtra(TodayStepService.INTENT_NAME_BOOT, true)
            // On Android 8 and later, a service started this way must call startForeground soon
            // after it starts.
            ContextCompat.startForegroundService(context, serviceIntent)
        } catch (e: Exception) {
            // Start failures are only printed, so onReceive never throws.
            e.printStackTrace()
        }
    }

}
