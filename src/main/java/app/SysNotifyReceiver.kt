/*
 * Builds and posts notifications from a JSON SysNotifyEntity, and handles the taps on them. A
 * broadcast without "router_push" posts a notification. The PendingIntent on that notification
 * sends a broadcast back to this receiver with "router_push" set, so the tap also arrives through
 * onReceive. On a tap that carries an entity, the click is reported, coin parameters are added to
 * the route once per notification id, the result is stored in the shared pendingRoute, and
 * MainActivity is started. A notification with no background image is a keep-alive one; its tap
 * carries no entity and only opens the app.
 */
package app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.zm.common.BaseApplication
import com.zm.libSettings.R
import component.NotificationWrapper
import configs.APP_MAIN
import data.SysNotifyEntity
import helpers.EventTracker
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import repository.SysNotifyRepository

class SysNotifyReceiver : BroadcastReceiver() {

    /**
     * Only cancelNotification uses this, joining it with a notification id to form a channel name.
     */
    private val channelId = "stepChannelId"
    /**
     * Every PendingIntent here uses this request code with FLAG_UPDATE_CURRENT, so a newer
     * notification's extras overwrite those of an earlier one still on screen.
     */
    private val pendingRequestCode = 400

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        val app = BaseApplication.app
        // A missing extra falls back to 0.
        val notifyId = if (intent.hasExtra("notifyId")) intent.getIntExtra("notifyId", 0) else 0
        val showId = if (intent.hasExtra("showId"))  intent.getIntExtra("showId", 0) else 0
        //调用的时候没有push参数，则显示通知
        if(!intent.hasExtra("router_push")) {
            if(intent.hasExtra("entity")) {
                val json = intent.getStringExtra("entity")
                val entity: SysNotifyEntity = Gson().fromJson(
                    json,
                    SysNotifyEntity::class.java
                )
                // The show id passed on comes from the parsed entity, not from the "showId" extra,
                // and a null show_id becomes 0.
                showNotification(notifyId, entity.show_id?.toInt() ?: 0, json)
            }
        }
        //指定跳转触发，执行指定的跳转逻辑
        if (intent.hasExtra("router_push") && intent.hasExtra("entity")) {
            val route = intent.getStringExtra("router_push") ?: ""
            val json = intent.getStringExtra("entity")
            val entity: SysNotifyEntity = Gson().fromJson(
                json,
                SysNotifyEntity::class.java
            )
            SysNotifyRepository.reportNotifyClick(
                entity.id,
                entity.show_id,
                entity.ad_type,
            )
            // The id list lives only in memory, so coin parameters are attached at most once per
            // notification id until the process restarts; later taps for that id use the bare
            // route.
            if (entity.id !in coinRewardedIds) {
                entity.id?.let { coinRewardedIds.add(it.toInt()) }
                if (entity.coin != null && entity.coin!!.toInt() > 0) {
                    var query = ""
                    try {
                        // When the route has no '?', indexOf gives -1 and the query becomes the
                        // whole route; "page?url_str=a/b?c=1" yields "url_str=a/b?c=1".
                        query = route.substring(route.indexOf("?") + 1)
                    } catch (e: Exception) {
                        //截取失败时保留空参数串
                    }
                    val hasUrlStr = route.contains("url_str")
                    if (hasUrlStr) {
                        //url_str参数后面的参数需要整体作为url_str的值
                        if (query.isNotEmpty() && query.contains("?")) {
                            pendingRoute =
                                "$route&coin_int=${entity.coin}&adtype_int=${entity.ad_type}&notify_id_int=${entity.id}&notify_show_id_int=${entity.show_id}"
                        } else {
                            // The route here has at most one '?', so another is added and the coin
                            // parameters end up inside the url_str value: "page?url_str=a" becomes
                            // "page?url_str=a?coin_int=...".
                            pendingRoute =
                                "$route?coin_int=${entity.coin}&adtype_int=${entity.ad_type}&notify_id_int=${entity.id}&notify_show_id_int=${entity.show_id}"
                        }

                    } else {
                        //非url_str参数key=value
                        pendingRoute = if (route.contains("?")) {
                            "$route&coin_int=${entity.coin}&adtype_int=${entity.ad_type}&notify_id_int=${entity.id}&notify_show_id_int=${entity.show_id}"
                        } else {
                            "$route?coin_int=${entity.coin}&adtype_int=${entity.ad_type}&notify_id_int=${entity.id}&notify_show_id_int=${entity.show_id}"
                        }

                    }
                } else {
                    // The route is kept unchanged when coin is missing or not positive, but the id
                    // was already recorded, so later taps for it add no coins either.
                    pendingRoute = route
                }
            }
            else{
                pendingRoute = route
            }
            // The keep-alive intent built below sets this flag but carries no entity, so it is
            // handled by the last branch and not here.
            val isKeepLive = intent.getBooleanExtra("isKeepLive",false)
            if(isKeepLive){
                EventTracker.track("user_action",listOf("null",
                    "keep_alive_click","null","null"))
            } else {
                EventTracker.track("user_action",
                    listOf("null",
                        "redbag_notice_click","null","null", showId.toString()))
            }
            // The activity class is looked up by name at run time, so a missing class throws
            // ClassNotFoundException. NEW_TASK is required because the start comes from the
            // application context, not from an activity.
            val mainIntent = Intent(app, Class.forName("com.XJ.healthytreasure.MainActivity"))
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            app.startActivity(mainIntent)
        } else if(intent.hasExtra("router_push")) { //存活通知跳转
            val mainIntent = Intent(app, Class.forName("com.XJ.healthytreasure.MainActivity"))
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            app.startActivity(mainIntent)
            EventTracker.track("user_action",listOf("null",
                "keep_alive_click","null","null"))
        }
    }

    private fun showNotification(
        notifyId: Int,
        showId: Int,
        entityJson: String?
    ) {
        // A null JSON string posts nothing.
        if(entityJson == null) return
        val notifyEntity: SysNotifyEntity = Gson().fromJson(
            entityJson,
            SysNotifyEntity::class.java
        )
        val backgroundImgUrl: String? = notifyEntity.background_img
        val route: String? = notifyEntity.h5_url
        val app = BaseApplication.app
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A null or empty image URL selects the keep-alive notification; any other value selects
        // the reward notification.
        if (backgroundImgUrl.isNullOrEmpty()) {
            EventTracker.track("user_action",listOf("null",
                "keep_alive_show","null","null"))
            val pendingIntent: PendingIntent = try {
                val notifyIntent = Intent(
                    app,
                    SysNotifyReceiver::class.java
                ).apply {
                    putExtra("router_push", APP_MAIN)
                    putExtra("notifyId", notifyId)
                    putExtra("showId", showId)
                    putExtra("isKeepLive", true)
                }
                PendingIntent.getBroadcast(
                    app, pendingRequestCode, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            } catch (e: Exception) {
                PendingIntent.getBroadcast(
                    app, pendingRequestCode, Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val keepAliveNotification = NotificationWrapper.NotificationBuilderCompat(
                app,
                nm,
                "kxyd_channel_red",
                app.getString(R.string.app_name),
                R.drawable.push,
            )
                .setTitle("点我领福利~~~")
                .setContentText("热门活动等待你的参与，参与即送金币~")
                .setContentIntent(pendingIntent)
                .setOngoing(false)
                .setOnlyAlertOnce()
                .setSubText(app.getString(R.string.app_name))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setDefaults()
                .setShowWhen(true)
                .build()
            // Both kinds of notification use id 2005, so each new one replaces the one before.
            keepAliveNotification.show(2005)
        } else {
            EventTracker.track("user_action",listOf("null",
                "redbag_notice_show","null","null", showId.toString()))
            // The entity JSON and its h5_url travel as extras, so the tap can parse them again,
            // report the click and build the route.
            val pendingIntent: PendingIntent = try {
                val notifyIntent = Intent(
                    app,
                    SysNotifyReceiver::class.java
                ).apply {
                    putExtra("entity", entityJson)
                    putExtra("router_push", route)
                    putExtra("notifyId", notifyId)
                    putExtra("showId", showId)
                }
                PendingIntent.getBroadcast(
                    app, pendingRequestCode, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            } catch (e: Exception) {
                PendingIntent.getBroadcast(
                    app, pendingRequestCode, Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val rewardNotification = NotificationWrapper.NotificationBuilderCompat(
                app,
                nm,
                "kxyd_channel_red",
                app.getString(R.string.app_name),
                R.drawable.push,
            )
                .setContentIntent(pendingIntent)
                .setOngoing(false)
                .setCategory()
                .setOnlyAlertOnce()
                .setSubText(app.getString(R.string.app_name))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setDefaults()
                .setShowWhen(true)
                .build()
            // The image is fetched and attached under the same id 2005.
            updateNotification(
                app,
                2005,
                rewardNotification,
                backgroundImgUrl
            )
        }

    }

    /**
     * The lock covers only the launch of the coroutine. The download runs later on GlobalScope,
     * outside the lock, and this method returns at once.
     */
    @Synchronized
    private fun updateNotification(
        context: Context,
        notifyId: Int,
        notification: NotificationWrapper?,
        imgUrl: String?
    ) {
        if (notification == null) return
        GlobalScope.launch {
            if (!imgUrl.isNullOrEmpty()) {
                try {
                    val imageUrl = URL(imgUrl)
                    val conn = imageUrl.openConnection()
                    conn.connect()
                    val input = conn.getInputStream()
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // on to updateImage. Any exception from the URL, the connection or the stream
                    // is printed, and then updateImage is not called.
                    val image = BitmapFactory.decodeStream(input)
                    input.close()
                    notification.updateImage(notifyId, image)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * On Android O and later this deletes the channel named channelId plus the id rather than
     * cancelling one notification; older versions cancel by id.
     */
    private fun cancelNotification(notifyId: Int) {
        val app = BaseApplication.app
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.deleteNotificationChannel(channelId + notifyId)
        } else {
            nm.cancel(notifyId)
        }
    }

    /**
     * Nothing happens when no task of this app is found, because findAppTaskId then returns -1.
     */
    private fun bringAppToFront(context: Context) {
        val taskId = findAppTaskId(context)
        if (taskId > 0) {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        }
    }

    /**
     * Walks the running tasks in the order they are returned and takes the first one whose base
     * activity belongs to this app's package.
     */
    private fun findAppTaskId(context: Context): Int {
        var taskId = -1
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val recentTasks = manager.getRunningTasks(Int.MAX_VALUE)
        var i = 0
        val size = recentTasks.size
        while (i < size) {
            if (recentTasks[i].baseActivity.packageName == BaseApplication.applicationId) {
                taskId = recentTasks[i].id
                break
            }
            i++
        }
        return taskId
    }

    /**
     * Kept on the companion so the values outlast a single onReceive call and are shared by every
     * receiver instance in the process.
     */
    companion object {
        //通知点击后待处理的路由
        var pendingRoute: String = ""
        //已附加过金币参数的通知id
        private val coinRewardedIds = mutableListOf<Int>()
    }

}
