package com.zm.module.walk.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import androidx.core.content.edit
import com.zm.common.util.LogUtils
import com.zm.module.walk.component.MyReceiver
import com.zm.module.walk.component.MyService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 计步服务：读取计步传感器（TYPE_STEP_COUNTER，没有时用 TYPE_STEP_DETECTOR）得到当天步数，
 * 常驻通知栏显示步数，并通过 [ISportStepInterface] 提供给绑定方
 */
class TodayStepService : Service(), SensorEventListener {

    companion object {
        private const val TAG = "TodayStepService"
        const val INTENT_NAME_BOOT = "intent_name_boot"
        const val CHANNEL_ID = "stepChannelId"
        private const val NOTIFY_ID = 1000
        private const val JOB_ID = 1001
        private const val SP_NAME = "TodayStepService"
    }

    private lateinit var sensorManager: SensorManager
    private var notificationApiCompat: NotificationApiCompat? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /** 当天步数 */
    private var currentStep = 0L

    /** 计步传感器读数与当天步数之差 */
    private var offsetStep = 0L

    /** 上一次的计步传感器读数 */
    private var lastCounterStep = -1L

    /** 重启后计步传感器从 0 开始计数 */
    private var isBoot = false

    private val stepBinder = object : ISportStepInterface.Stub() {
        override fun getCurrentTimeSportStep(): Int = currentStep.toInt()

        override fun getTodaySportStepArray(): String =
            SportStepJsonUtils.getSportStepJsonArray(today(), currentStep).toString()
    }

    override fun onCreate() {
        super.onCreate()
        val sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        if (sp.getString("date", "") == today()) {
            currentStep = sp.getLong("currentStep", 0L)
            offsetStep = sp.getLong("offsetStep", 0L)
            lastCounterStep = sp.getLong("lastCounterStep", -1L)
        }
        initNotification()
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val sensor = counter ?: sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        }
        LogUtils.tag(TAG).d("onCreate sensor = $sensor currentStep = $currentStep")
        scheduleRestartJob()
    }

    /** 周期任务 MyService：计步服务被杀后由它重新拉起 */
    private fun scheduleRestartJob() {
        val scheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val job = JobInfo.Builder(JOB_ID, ComponentName(this, MyService::class.java))
            .setPeriodic(15 * 60 * 1000L)
            .setPersisted(true)
            .build()
        scheduler.schedule(job)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getBooleanExtra(INTENT_NAME_BOOT, false) == true) {
            isBoot = true
        }
        notificationApiCompat?.startForeground(this, NOTIFY_ID)
        updateNotification()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = stepBinder

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_STEP_COUNTER) {
            onCounterStep(event.values[0].toLong())
        } else if (event.sensor.type == Sensor.TYPE_STEP_DETECTOR && event.values[0] == 1.0f) {
            onDetectorStep()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    private fun onCounterStep(counterStep: Long) {
        val sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        if (sp.getString("date", "") != today()) {
            // 新的一天从 0 开始
            currentStep = 0L
            offsetStep = counterStep
        } else if (lastCounterStep < 0 || isBoot || counterStep < lastCounterStep) {
            // 第一次读数或手机重启过，接着当天已有步数计
            offsetStep = counterStep - currentStep
            isBoot = false
        }
        lastCounterStep = counterStep
        currentStep = counterStep - offsetStep
        saveStep()
    }

    private fun onDetectorStep() {
        val sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        if (sp.getString("date", "") != today()) {
            currentStep = 0L
        }
        currentStep++
        saveStep()
    }

    private fun saveStep() {
        getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit {
            putString("date", today())
            putLong("currentStep", currentStep)
            putLong("offsetStep", offsetStep)
            putLong("lastCounterStep", lastCounterStep)
        }
        updateNotification()
    }

    private fun initNotification() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val clickIntent = Intent(this, MyReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        notificationApiCompat = NotificationApiCompat.Builder(
            this, manager, CHANNEL_ID, "计步", applicationInfo.icon
        )
            .setContentIntent(pendingIntent)
            .setContentTitle("今日步数")
            .setContentText("$currentStep 步")
            .setTicker("今日步数")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory()
            .setStyle()
            .builder()
    }

    private fun updateNotification() {
        notificationApiCompat?.updateNotification(
            NOTIFY_ID,
            "今日步数",
            "$currentStep 步",
            currentStep.toString(),
            SportStepJsonUtils.getDistanceByStep(currentStep),
            SportStepJsonUtils.getCalorieByStep(currentStep)
        )
    }

    private fun today(): String = synchronized(dateFormat) { dateFormat.format(Date()) }

    override fun onDestroy() {
        sensorManager.unregisterListener(this)
        super.onDestroy()
    }
}
