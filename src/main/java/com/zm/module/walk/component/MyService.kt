/*
 * A job service that starts TodayStepService as a foreground service both when the job starts and
 * when it is stopped, swallowing any start failure.
 */
package com.zm.module.walk.component

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent

import androidx.core.content.ContextCompat

import com.zm.common.util.LogUtils
import com.zm.module.walk.core.TodayStepService

class MyService:JobService(){

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate this service after it is killed.
        return START_STICKY
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        try {
            val serviceIntent = Intent(this, TodayStepService::class.java)
            ContextCompat.startForegroundService(this,serviceIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // False means the scheduler should not reschedule this job.
        return false
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        LogUtils.tag("stepLog").d("params = $params")
        try {
            val serviceIntent = Intent(this, TodayStepService::class.java)
            ContextCompat.startForegroundService(this,serviceIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // False tells the scheduler no work for this job is still running.
        return false
    }
}
