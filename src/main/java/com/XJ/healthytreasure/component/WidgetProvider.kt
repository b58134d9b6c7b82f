/*
 * Drives a home-screen widget that shows step count and walking distance, current-hour and
 * tomorrow's weather, the city, the lunar date and a rotating activity entry, all read from shared
 * preferences. getRemoteView fills one RemoteViews by running each update helper on that same
 * instance, then doUpdate or updateAllRemoteViews pushes it to the AppWidgetManager. Each update
 * helper can also be called alone with update = true, in which case it fills a fresh RemoteViews
 * and pushes that itself. Click broadcasts come back to onReceive, which launches MainActivity and
 * advances the stored "__calendar_index__" so the next updateActivity shows the next icon entry.
 * Both push paths share the "widget_update" timestamp that limits how often a refresh event is
 * tracked.
 */
package com.XJ.healthytreasure.component

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import androidx.core.content.edit
import com.XJ.healthytreasure.BuildConfig
import com.XJ.healthytreasure.MainActivity
import com.XJ.healthytreasure.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.google.gson.reflect.TypeToken
import com.zm.common.BaseApplication.Companion.app
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import configs.Constants
import configs.getSp
import data.CalendarEntity
import data.WeatherModel
import helpers.EventTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.LunarConverter
import utils.WeatherUtils

class WidgetProvider : AppWidgetProvider() {

    /**
     * Static helpers so other parts of the app can rebuild or push the widget without a provider
     * instance.
     */
    companion object {
        //click
        const val WIDGET_CLICK_ACTION = "widget_click_action"
        /**
         * Broadcast actions for the two click targets: WIDGET_CLICK_ACTION for the whole widget
         * and WIDGET_CLICK_ACTIVITY_ACTION for the activity area; onReceive branches on them.
         */
        const val WIDGET_CLICK_ACTIVITY_ACTION = "widget_click_activity_action"


        /**
         * Pushes the views to every instance of this provider, addressed by ComponentName, then
         * tracks a "widget_refresh" event at most once per window.
         */
        private fun doUpdate(context: Context, remoteViews: RemoteViews) {

            // getSystemService can return null, so the update call below uses a safe call.
            val mAppWidgetManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getSystemService(AppWidgetManager::class.java)
            } else
                AppWidgetManager.getInstance(context)
            val myProvider =
                ComponentName(context.packageName, WidgetProvider::class.java.name)
            mAppWidgetManager?.updateAppWidget(
                myProvider,
                remoteViews
            );

            val now = System.currentTimeMillis()
            // The window is one hour, or 30 seconds in debug builds. Example: stored 10:00, now
            // 10:40 gives 2,400,000 ms, below 3,600,000, so nothing is tracked; at 11:05 the event
            // fires. abs also lets a stored time that lies more than the window in the future
            // trigger it.
            if (abs(now - getSp(Kue.kue).getLong("widget_update", 0))
                >= if (BuildConfig.DEBUG) 30 * 1000 else
                    60 * 60 * 1000
            ) {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "widget",
                        "widget_refresh",
                        "null",
                        "null"
                    )
                )

                // The timestamp is written only when the event fires, so the window counts from
                // the last tracked refresh, not from the last push.
                getSp(Kue.kue).edit { putLong("widget_update", System.currentTimeMillis()) }

            }
        }


        /**
         * Fills the activity area from the cached CalendarEntity JSON, choosing the icon_conf
         * entry at the stored index, and falls back to the coin icon and fixed texts when the
         * cache, the list or the entry is missing.
         */
        fun updateActivity(
            context: Context,
            tempRemote: RemoteViews? = null,
            update: Boolean = false
        ) {

            val remoteViews =
                tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)
            LogUtils.tag("WidgetProvider").d("updateActivity , update = $update")

            val calendarData = getSp(Kue.kue).getString("__calendar__", "") ?: ""
            if (calendarData.isNotEmpty()) {
                val calendarEntity =
                    Constants.gson.fromJson(calendarData, CalendarEntity::class.java)
                val index = getSp(Kue.kue).getInt("__calendar_index__", 0)
                // Out-of-range indexes fall back to 0. Example: with 3 entries, index 2 gives 2 >=
                // 2 and stays 2, while index 3 gives 2 >= 3, false, so 0. A null icon_conf counts
                // as size 0.
                val realIndex = if ((calendarEntity?.icon_conf?.size ?: 0) - 1 >= index) {
                    index
                } else {
                    0
                }

                if (calendarEntity?.icon_conf?.isNotEmpty() == true) {
                    val iconConfig = calendarEntity.icon_conf?.get(realIndex)
                    if (iconConfig != null) {
                        val clickIntent = Intent(context, WidgetProvider::class.java)
                        clickIntent.action =
                            WIDGET_CLICK_ACTIVITY_ACTION
                        clickIntent.putExtra("url", iconConfig.target_url)

                        // The distinct action keeps this apart from the whole-widget
                        // PendingIntent, and FLAG_UPDATE_CURRENT makes an existing PendingIntent
                        // carry the latest url extra, since extras do not take part in
                        // PendingIntent matching.
                        val clickPI = PendingIntent.getBroadcast(
                            context,
                            1,
                            clickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        remoteViews.setOnClickPendingIntent(R.id.widget_activity_layout, clickPI)

                        // Glide writes the loaded bitmap into this RemoteViews and pushes it
                        // itself by ComponentName, so the icon can appear after the texts have
                        // been pushed.
                        val target = AppWidgetTarget(
                            context,
                            R.id.widget_activity_icon,
                            remoteViews,
                            ComponentName(context, WidgetProvider::class.java)
                        )

                        val options = RequestOptions()
                            .placeholder(R.drawable.app_widget_coin_icon)
                            .error(R.drawable.app_widget_coin_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)

                        GlobalScope.launch(Dispatchers.IO) {
                            val builder = Glide.with(context.applicationContext)
                                .asBitmap()
                                .load(iconConfig.icon_url)

                            // runCatching keeps an exception thrown while starting the request out
                            // of the coroutine; onSuccess runs once into() returns, before any
                            // bitmap has arrived. A failed load shows the error drawable.
                            kotlin.runCatching {
                                builder.apply(options).into(target)
                            }.onSuccess {
                                LogUtils.tag("WidgetProvider")
                                    .d("updateActivity IMAGE ${iconConfig.icon_url} ")
                            }
                        }
                        remoteViews.setTextViewText(R.id.widget_activity_tips, iconConfig.text)
                        remoteViews.setTextViewText(
                            R.id.widget_activity_name,
                            iconConfig.button_text
                        )
                    } else {
                        remoteViews.setImageViewResource(
                            R.id.widget_activity_icon,
                            R.drawable.app_widget_coin_icon
                        )
                        remoteViews.setTextViewText(R.id.widget_activity_tips, "参与活动")
                        remoteViews.setTextViewText(R.id.widget_activity_name, "立即赚钱")

                    }
                } else {
                    remoteViews.setImageViewResource(
                        R.id.widget_activity_icon,
                        R.drawable.app_widget_coin_icon
                    )
                    remoteViews.setTextViewText(R.id.widget_activity_tips, "参与活动")
                    remoteViews.setTextViewText(R.id.widget_activity_name, "立即赚钱")
                }

                // Unlike the icon list, the fortune texts are read whether or not icon_conf has
                // entries.
                val yellowCalendar = calendarEntity.yellow_calendar
                if (yellowCalendar != null) {
                    remoteViews.setTextViewText(R.id.widget_good_day, yellowCalendar.should)
                    remoteViews.setTextViewText(R.id.widget_bad_day, yellowCalendar.avoid)
                } else {
                    remoteViews.setTextViewText(R.id.widget_good_day, "N/A")
                    remoteViews.setTextViewText(R.id.widget_bad_day, "N/A")
                }
                // The index actually used is written back, so a value that ran past the end is
                // stored as 0 before onReceive increments it again.
                getSp(Kue.kue).edit {
                    putInt("__calendar_index__", realIndex)
                }

            } else {
                remoteViews.setImageViewResource(
                    R.id.widget_activity_icon,
                    R.drawable.app_widget_coin_icon
                )
                remoteViews.setTextViewText(R.id.widget_activity_tips, "参与活动")
                remoteViews.setTextViewText(R.id.widget_activity_name, "立即赚钱")

                remoteViews.setTextViewText(R.id.widget_good_day, "N/A")
                remoteViews.setTextViewText(R.id.widget_bad_day, "N/A")

            }

            // getRemoteView passes update = false, so a full rebuild pushes only once, at the end.
            if (update) {
                doUpdate(context, remoteViews)
            }
        }


        /**
         * Full rebuild of every widget section followed by a single push.
         */
        fun updateWidget(context: Context) {
            Log.d("PowerTest", "WidgetProvider")
            val remoteViews = getRemoteView(context)

            doUpdate(context, remoteViews)

        }


        /**
         * Checks whether a clicked url is still one of the target_url values in the cached config.
         * A missing cache or a JSON parse failure gives false.
         */
        private fun isConfiguredUrl(url: String): Boolean {
            val calendarData = getSp(Kue.kue).getString("__calendar__", "") ?: ""
            if (calendarData.isEmpty()) return false
            val calendarEntity = kotlin.runCatching {
                Constants.gson.fromJson(calendarData, CalendarEntity::class.java)
            }.getOrNull()
            return calendarEntity?.icon_conf?.any { it?.target_url == url } == true
        }

        /**
         * Uses 0.60 m per step. Example: 10,000 steps give 10000 * 0.6 / 1000 = 6.0, formatted
         * "6.00". String.format uses the default locale, so the decimal separator can vary.
         */
        private fun getDistanceByStep(steps: Long): String {
            val stepGap = 0.60f
            return String.format(
                "%.2f",
                steps * stepGap / 1000
            )
        }

        /**
         * Builds the complete widget state. Each helper sets its own views on the shared instance
         * and does not push, so the caller decides when the result is sent.
         */
        private fun getRemoteView(context: Context): RemoteViews {


            val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_layout)

            //对控件绑定点击动作也就是单击跳转，也可以对二级控件做单击跳转
            val clickIntent = Intent(context, WidgetProvider::class.java)
            clickIntent.action =
                WIDGET_CLICK_ACTION
            val clickPI = PendingIntent.getBroadcast(
                context,
                0,
                clickIntent,
                0
            )
            // Tapping anywhere on the root layout sends WIDGET_CLICK_ACTION back to this provider.
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, clickPI)

            updateSteps(context, remoteViews)


            update24Hours(context, remoteViews)

            updateCity(context, remoteViews)

            updateDay15(context, remoteViews)


            updateActivity(context, remoteViews)

            val cd = Calendar.getInstance()
            cd.time = Date()
            // Calendar.MONTH is zero-based, so 1 is added to get the 1 to 12 month that
            // solarToLunar receives alongside the year and day.
            val month = cd.get(Calendar.MONTH) + 1
            val day = cd.get(Calendar.DAY_OF_MONTH)
            val lunar = LunarConverter.solarToLunar(
                cd.get(Calendar.YEAR),
                month,
                day
            )

            remoteViews.setTextViewText(
                R.id.widget_today,
                "农历 ${lunar.lunarMonth}${lunar.lunarDay}"
            )


            return remoteViews
        }

        /**
         * Shows the "StepSum" preference value, 0 when it is unset, and the distance derived from
         * it.
         */
        private fun updateSteps(
            context: Context, tempRemote: RemoteViews? = null,
            update: Boolean = false
        ) {
            val remoteViews =
                tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)

            val stepSum = getSp(Kue.kue).getLong("StepSum", 0L)
            LogUtils.tag("step-timer").i("WidgetProvider latest step =$stepSum")
            remoteViews.setTextViewText(R.id.tv_setup, stepSum.toString())

            val distance = getDistanceByStep(stepSum)
            remoteViews.setTextViewText(R.id.tv_qu_ling_reliang, "$distance" + "公里")
            if (update) {
                doUpdate(context, remoteViews)
            }
        }

        /**
         * Shows temperature, description and icon for the current hour from the cached 24-hour
         * list, or "N/A" when the cache is empty.
         */
        fun update24Hours(
            context: Context, tempRemote: RemoteViews? = null,
            update: Boolean = false
        ) {
            val remoteViews =
                tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)
            val hourDataList = getSp(Kue.kue).getString("weather_hour_24", "") ?: ""
            // Truncates the time to the hour, so 14:37 becomes "14:00", the form compared with
            // weather_hour below.
            val time = SimpleDateFormat("HH:00").format(Date())

            val gson = Constants.gson
            // An empty cache skips parsing, because Gson returns null for empty input and the
            // non-null list type would then fail.
            val hourList: List<WeatherModel> = if (hourDataList.isEmpty()) emptyList() else gson.fromJson(
                hourDataList,
                object : TypeToken<List<WeatherModel>>() {}.type
            )
            if (hourList.isNotEmpty()) {
                // Starts at the last entry, so it is shown when no hour matches. If several
                // entries match, the last match wins because the loop does not stop early.
                var position = hourList.lastIndex
                hourList.forEachIndexed { index, weatherModel ->
                    if (weatherModel.weather_hour == time) {
                        position = index
                    }
                }
                remoteViews.setTextViewText(
                    R.id.temperature, "${hourList[position].temperature}°"
                )
                remoteViews.setTextViewText(
                    R.id.weather, hourList[position].weather
                )

                remoteViews.setImageViewResource(
                    R.id.img_weather, WeatherUtils.getWeatherIconByDesc(
                        hourList[position].weather
                    )
                )
            } else {
                LogUtils.tag("WidgetProvider").d("updateAllRemoteViews  hourDataList is null")
                remoteViews.setTextViewText(R.id.temperature, "N/A")
                remoteViews.setTextViewText(R.id.weather, "N/A")
                remoteViews.setImageViewResource(
                    R.id.img_weather,
                    WeatherUtils.getWeatherIconByDesc("")
                )
            }

            if (update) {
                doUpdate(context, remoteViews)
            }
        }


        /**
         * Shows the second "#"-separated part of Constants.LOCATION. Example: "x#y#z" shows "y"; a
         * value with no "#" splits into one part and shows "N/A".
         */
        fun updateCity(context: Context, tempRemote: RemoteViews? = null, update: Boolean = false) {
            val remoteViews =
                tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)
            val city = Constants.LOCATION.split("#")
            remoteViews.setTextViewText(
                R.id.tv_location,
                if (city.size > 1) city[1] else "N/A"
            )
            if (update) {
                doUpdate(context, remoteViews)
            }
        }

        /**
         * Shows tomorrow's maximum temperature and day weather from the cached 15-day list, with
         * the same last-entry fallback as update24Hours.
         */
        fun updateDay15(
            context: Context, tempRemote: RemoteViews? = null,
            update: Boolean = false
        ) {
            val remoteViews =
                tempRemote ?: RemoteViews(context.packageName, R.layout.app_widget_layout)
            LogUtils.tag("WidgetProvider").d("updateDay15 , update = $update")

            val day15Data = getSp(Kue.kue).getString("weather_day_15", "") ?: ""
            // Tomorrow is now plus 24 * 3600 * 1000 = 86,400,000 ms, which fits in Int, formatted
            // in the default time zone as yyyy-MM-dd to match weather_date.
            val tomorrowTime = SimpleDateFormat(
                "yyyy-MM-dd"
            ).format(Date(System.currentTimeMillis() + 24 * 3600 * 1000))
            val dayList: List<WeatherModel> = if (day15Data.isEmpty()) emptyList() else Constants.gson.fromJson(
                day15Data,
                object : TypeToken<List<WeatherModel>>() {}.type
            )
            if (dayList.isNotEmpty()) {
                var position = dayList.lastIndex
                dayList.forEachIndexed { index, weatherModel ->
                    if (weatherModel.weather_date == tomorrowTime) {
                        position = index
                    }
                }
                remoteViews.setTextViewText(
                    R.id.temperature_2, "${dayList[position].max_temperature}°"
                )

                remoteViews.setTextViewText(R.id.weather_2, dayList[position].day_weather)
            } else {
                LogUtils.tag("WidgetProvider").d("updateAllRemoteViews  hourDataList is null")
                remoteViews.setTextViewText(R.id.temperature_2, "N/A")
                remoteViews.setTextViewText(R.id.weather_2, "N/A")
            }

            if (update) {
                doUpdate(context, remoteViews)
            }
        }
    }

    /**
     * super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
     * callbacks; the two custom click actions are handled here.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent != null) {
            LogUtils.tag("WidgetProvider").d("    onReceive     " + intent.action)
            // "2" when MainActivity is the base of a running task, otherwise "1"; it is sent as
            // the fifth tracking field for both click kinds.
            val open = if (isExistMainActivity(MainActivity::class.java)) {
                "2"
            } else {
                "1"
            }
            if (intent.action == WIDGET_CLICK_ACTION) {

                EventTracker.track(
                    "user_action",
                    listOf(
                        "widget",
                        "arouse_app",
                        "null",
                        "null",
                        open
                    )
                )

                // Opens the main screen by explicit component name, started from the application
                // context, which needs FLAG_ACTIVITY_NEW_TASK.
                val launchIntent = Intent()
                launchIntent.component = ComponentName(
                    app.packageName,
                    "com.XJ.healthytreasure.MainActivity"
                )
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                app.startActivity(launchIntent)

            } else if (intent.action == WIDGET_CLICK_ACTIVITY_ACTION) {
                val url = intent.getStringExtra("url")

                // A missing url, or one no longer in the cached config, opens the main screen
                // without any target.
                if (url.isNullOrEmpty() || !isConfiguredUrl(url)) {
                    app.startActivity(
                        Intent(
                            app,
                            MainActivity::class.java
                        )
                            .apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                    )
                } else {
                    // The target is handed over in two ways: through the Constants fields and as
                    // the "push" extra on the launch intent.
                    Constants.intentKey = "push"
                    Constants.intentValue = url
                    // This launch uses the broadcast context, so it is skipped when that context
                    // is null, while the tracking below still runs.
                    if (context != null) {

                        context.startActivity(
                            Intent(
                                app,
                                MainActivity::class.java
                            )
                                .apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    putExtra("push", url)
                                }
                        )
                    }
                    EventTracker.track(
                        "user_action",
                        listOf(
                            "widget",
                            "arouse_app_zhidingpage",
                            "null",
                            "null",
                            open
                        )
                    )
                }
                // update index
                val calendarIndex = getSp(Kue.kue).getInt("__calendar_index__", 0)
                // Moves to the next icon entry after every activity click. With 3 entries the
                // shown index runs 0, 1, 2, and the stored 3 is wrapped to 0 by updateActivity.
                getSp(Kue.kue).edit { putInt("__calendar_index__", calendarIndex + 1) }
                if (context != null) {
                    // Rebuilds only the activity area on a fresh RemoteViews and pushes it right
                    // away.
                    updateActivity(context, null, true)
                }
            }
        }
    }

    /**
     * Runs when the first instance of the widget is added.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        GlobalScope.launch {
            // A WeatherUpdate is posted when no location is stored or the current time is past the
            // stored WEATHER_TIME value.
            if (Constants.LOCATION.isEmpty() || Date().time > getSp(Kue.kue)
                    .getLong(
                        WEATHER_TIME,
                        0
                    )
            ) {
                OttoBus.post(WeatherUpdate())
            }

            // The CalendarUpdate post always follows 2 seconds later, whether or not a weather
            // update was posted.
            delay(2000)
            OttoBus.post(CalendarUpdate())
        }
        GlobalScope.launch(block = WidgetTaskFinisher())
        EventTracker.track("user_action", listOf("widget", "widget_add", "null", "null"))
    }


    /**
     * Rebuilds the full view set for the ids the system passes in.
     */
    @SuppressLint("ShortAlarm")
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        LogUtils.tag("WidgetProvider").i("onUpdate")
        updateAllRemoteViews(
            context,
            appWidgetManager,
            appWidgetIds
        )

    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(
            context,
            appWidgetManager,
            appWidgetId,
            newOptions
        )

        LogUtils.tag("WidgetProvider").i("onAppWidgetOptionsChanged")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        LogUtils.tag("WidgetProvider").i("onDeleted")
        EventTracker.track("user_action", listOf("widget", "widget_delete", "null", "null"))
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        LogUtils.tag("WidgetProvider").i("onDisabled")
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)

        LogUtils.tag("WidgetProvider").i("onRestored")

    }


    /**
     * Like doUpdate, but pushes to the given widget ids instead of by ComponentName, with the same
     * one-hour (30 s in debug) "widget_refresh" throttle.
     */
    private fun updateAllRemoteViews(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // Any null argument skips both the push and the tracking.
        if (context == null || appWidgetManager == null || appWidgetIds == null) return

        val remoteViews = getRemoteView(context)

        appWidgetManager.updateAppWidget(
            appWidgetIds,
            remoteViews
        )

        val now = System.currentTimeMillis()
        if (abs(now - getSp(Kue.kue).getLong("widget_update", 0))
            >= if (BuildConfig.DEBUG) 30 * 1000 else
                60 * 60 * 1000
        ) {
            EventTracker.track(
                "user_action",
                listOf(
                    "widget",
                    "widget_refresh",
                    "null",
                    "null"
                )
            )
            getSp(Kue.kue).edit { putLong("widget_update", System.currentTimeMillis()) }
        }
    }


    /**
     * Returns true when the activity resolves and one of up to 10 running tasks has it as base
     * activity; it returns false when it cannot be resolved.
     */
    private fun isExistMainActivity(activity: Class<*>): Boolean {
        val intent = Intent(app, activity)
        val cmpName = intent.resolveActivity(app.packageManager) ?: return false
        val am = (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)!!
        am.getRunningTasks(10)
            .forEach {
                if (it.baseActivity == cmpName)
                    return true
            }
        return false
    }
}
