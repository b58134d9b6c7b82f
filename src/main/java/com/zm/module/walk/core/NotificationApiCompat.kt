/*
 * Builds and refreshes a step-tracking notification, using the platform Notification.Builder on
 * Android O and later and NotificationCompat.Builder below that, chosen once when the nested
 * Builder is constructed. Callers chain Builder setters, which forward to whichever builder
 * exists, then call builder(); on O and later it registers the channel first, then it builds the
 * first Notification and wraps the Builder in NotificationApiCompat. The custom RemoteViews and
 * the newcomer flag live in the companion object, so every instance shares them.
 * updateNotification recreates those views through the Builder, writes the step, distance and
 * button text, rebuilds and posts under the given id.
 */
package com.zm.module.walk.core

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.zm.module.walk.R

import configs.Constants

import utils.ROMUtil
import utils.MiuiDetector

/**
 * Holds the same builder objects the Builder created, so views attached later by
 * builder.initRemoteViews land on the builders this instance rebuilds from.
 */
class NotificationApiCompat(private val builder: Builder) {
    /**
     * Starts as the Builder's first built notification and is replaced on every
     * updateNotification; it stays null if builder() never built one.
     */
    var notification: Notification? = null
        private set
    private val manager: NotificationManager
    /**
     * Exactly one of the two builders is non-null, depending on the SDK level checked in the
     * Builder constructor.
     */
    private val mBuilder26: Notification.Builder?
    private val mBuilder25: NotificationCompat.Builder?
    fun startForeground(service: Service, id: Int) {
        service.startForeground(id, notification)
    }

    fun stopForeground(service: Service) {
        // Passing true also removes the foreground notification, not just the foreground state.
        service.stopForeground(true)
    }

    fun notify(id: Int) {
        manager.notify(id, notification)
    }

    fun updateNotification(id: Int, title: String, text: String, stepNum: String, km: String, calories: String) {
        // While the review flag is set, nothing is rebuilt or posted, so the previous notification
        // stays as it was.
        if (Constants.DYNAMIC_REVIEW_STATE) {
            Log.d("initRemoteViews", "in...2")
            return
        }
        // Fresh RemoteViews replace the old ones on each call, so earlier texts are lost; any
        // field not written below shows the layout's default text.
        builder.initRemoteViews()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(text)) {
                mBuilder26?.setContentText(text)
            }
            if (!TextUtils.isEmpty(title)) {
                mBuilder26?.setContentTitle(title)
            }
            // Distance and calories are only written when stepNum is non-empty; for example
            // stepNum "1200", km "0.8", calories "45" give "1200", "0.8公里" and "45 千卡".
            if (!TextUtils.isEmpty(stepNum)) {
                if (remoteViews != null) {
                    remoteViews?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews?.setTextViewText(R.id.km_txt, "${km}公里")
                    remoteViews?.setTextViewText(R.id.calories_txt, "$calories 千卡")
                }
                // The collapsed view gets step count and distance only; calories appear only in
                // the expanded view.
                if (remoteViews2 != null) {
                    remoteViews2?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews2?.setTextViewText(R.id.km_txt, "${km}公里")
                }
            }
            // The shared newcomer flag picks the button label for both views.
            if (newcomer) {
                if (remoteViews != null) {
                    remoteViews?.setTextViewText(R.id.go_btn, "领5000金币")
                }
                if (remoteViews2 != null) {
                    remoteViews2?.setTextViewText(R.id.go_btn, "领5000金币")
                }
            } else {
                if (remoteViews != null) {
                    remoteViews?.setTextViewText(R.id.go_btn, "去领金币")
                }
                if (remoteViews2 != null) {
                    remoteViews2?.setTextViewText(R.id.go_btn, "去领金币")
                }
            }
            notification = mBuilder26?.build()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!TextUtils.isEmpty(text)) {
                mBuilder25?.setContentText(text)
            }
            if (!TextUtils.isEmpty(title)) {
                mBuilder25?.setContentTitle(title)
            }
            if (!TextUtils.isEmpty(stepNum)) {
                if (remoteViews != null) {
                    if (!ROMUtil.isVivo()) {
                        remoteViews?.setTextViewText(R.id.stepNum_txt, stepNum)
                        remoteViews?.setTextViewText(R.id.km_txt, "${km}公里")
                        remoteViews?.setTextViewText(R.id.calories_txt, "$calories 千卡")
                    }
                }
                if (remoteViews2 != null) {
                    remoteViews2?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews2?.setTextViewText(R.id.km_txt, "${km}公里")
                }
            }
            if (newcomer) {
                // No null check here; the safe call simply does nothing when remoteViews is null.
                if (!ROMUtil.isVivo()) {
                    remoteViews?.setTextViewText(R.id.go_btn, "领5000金币")
                }
                if (remoteViews2 != null) {
                    remoteViews2?.setTextViewText(R.id.go_btn, "领5000金币")
                }
            } else {
                if (!ROMUtil.isVivo()) {
                    remoteViews?.setTextViewText(R.id.go_btn, "去领金币")
                }
                if (remoteViews2 != null) {
                    remoteViews2?.setTextViewText(R.id.go_btn, "去领金币")
                }
            }
            notification = mBuilder25?.build()
        } else {
            if (!TextUtils.isEmpty(text)) {
                mBuilder25?.setContentText(text)
            }
            if (!TextUtils.isEmpty(title)) {
                mBuilder25?.setContentTitle(title)
            }
            if (!TextUtils.isEmpty(stepNum)) {
                if (remoteViews3 != null) {
                    remoteViews3?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews3?.setTextViewText(R.id.km_txt, "${km}公里")
                }
            }
            if (newcomer) {
                if (remoteViews3 != null) {
                    remoteViews3?.setTextViewText(R.id.go_btn, "领5000金币")
                }
            } else {
                if (remoteViews3 != null) {
                    remoteViews3?.setTextViewText(R.id.go_btn, "去领金币")
                }
            }
            notification = mBuilder25?.build()
        }
        // Posting under the same id replaces the notification already shown with that id.
        manager.notify(id, notification)
    }

    /**
     * The constructor creates only the builder that matches the SDK level; every setter then
     * forwards through a safe call, so the other, null builder is skipped.
     */
    class Builder {
        private val mContext: Context
        var mNotification: Notification? = null
        private val mChannelId: String
        /**
         * Created only on O and later; it is registered with the manager in builder(), not here.
         */
        private var mNotificationChannel: NotificationChannel? = null
        val manager: NotificationManager

        constructor(mContext: Context, manager: NotificationManager, mChannelId: String, channelName: String, smallIcon: Int) {
            this.mContext = mContext
            this.manager = manager
            this.mChannelId = mChannelId
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationChannel = NotificationChannel(mChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                mBuilder26 = getChannelNotification(mContext, mChannelId)
                // On MIUI the bundled icon is used and the smallIcon argument is ignored.
                if (MiuiDetector.isMiui) {
                    mBuilder26?.setSmallIcon(R.drawable.xiaomi_noti)
                } else {
                    mBuilder26?.setSmallIcon(smallIcon)
                }
            } else {
                mBuilder25 = getNotification_25(mContext)
                if (MiuiDetector.isMiui) {
                    mBuilder25?.setSmallIcon(R.drawable.xiaomi_noti)
                } else {
                    mBuilder25?.setSmallIcon(smallIcon)
                }
            }
        }

        /**
         * Priority is applied only below O, because from O on a notification's importance comes
         * from its channel.
         */
        fun setPriority(pri: Int): Builder {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder25?.setPriority(pri)
            }
            return this
        }

        /**
         * The large icon is applied only on MIUI; on other ROMs this call changes nothing.
         */
        fun setLargeIcon(icon: Bitmap): Builder {
            if (MiuiDetector.isMiui) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mBuilder26?.setLargeIcon(icon)
                } else {
                    mBuilder25?.setLargeIcon(icon)
                }
            }
            return this
        }

        fun setContentIntent(intent: PendingIntent): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setContentIntent(intent)
            } else {
                mBuilder25?.setContentIntent(intent)
            }
            return this
        }

        fun setTicker(tickerText: CharSequence): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setTicker(tickerText)
            } else {
                mBuilder25?.setTicker(tickerText)
            }
            return this
        }

        /**
         * The accent color is read from the colorPrimary resource each time.
         */
        fun setColor(): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setColor(mContext.resources.getColor(R.color.colorPrimary))
            } else {
                mBuilder25?.setColor(mContext.resources.getColor(R.color.colorPrimary))
            }
            return this
        }

        /**
         * Builds fresh views through initRemoteViews; the layouts come from resources inside that
         * method.
         */
        fun setContent(views: RemoteViews, views2: RemoteViews, views3: RemoteViews): Builder {
            initRemoteViews()
            return this
        }

        /**
         * Writes the shared companion fields, so the most recent call on any Builder decides which
         * views every instance updates.
         */
        fun initRemoteViews() {
            if (Constants.DYNAMIC_REVIEW_STATE) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, noti_bar is the expanded view and noti_bar2 the collapsed one.
                remoteViews = RemoteViews(mContext.packageName, R.layout.noti_bar)
                remoteViews2 = RemoteViews(mContext.packageName, R.layout.noti_bar2)
                mBuilder26?.setCustomBigContentView(remoteViews)
                mBuilder26?.setCustomContentView(remoteViews2)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!ROMUtil.isVivo()) {
                    remoteViews = RemoteViews(mContext.packageName, R.layout.noti_bar)
                    mBuilder25?.setCustomBigContentView(remoteViews)
                }
                remoteViews2 = RemoteViews(mContext.packageName, R.layout.noti_bar2)
                mBuilder25?.setCustomContentView(remoteViews2)
            } else {
                // Before N there is no separate expanded view, so noti_bar3 becomes the whole
                // content.
                remoteViews3 = RemoteViews(mContext.packageName, R.layout.noti_bar3)
                mBuilder25?.setContent(remoteViews3)
            }
        }

        fun setStyle(): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The decorated style draws the system header and frame around the custom views.
                mBuilder26?.setStyle(Notification.DecoratedCustomViewStyle())
            } else {
                mBuilder25?.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }
            return this
        }

        fun setCategory(): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The category is passed as a literal string to both builders.
                mBuilder26?.setCategory("service")
            } else {
                mBuilder25?.setCategory("service")
            }
            return this
        }

        fun setContentTitle(title: CharSequence): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setContentTitle(title)
            } else {
                mBuilder25?.setContentTitle(title)
            }
            return this
        }

        fun setContentText(text: CharSequence): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setContentText(text)
            } else {
                mBuilder25?.setContentText(text)
            }
            return this
        }

        fun setOngoing(ongoing: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setOngoing(ongoing)
            } else {
                mBuilder25?.setOngoing(ongoing)
            }
            return this
        }

        fun setOnlyAlertOnce(onlyAlertOnce: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setOnlyAlertOnce(onlyAlertOnce)
            } else {
                mBuilder25?.setOnlyAlertOnce(onlyAlertOnce)
            }
            return this
        }

        fun setProgress(max: Int, progress: Int, indeterminate: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setProgress(max, progress, indeterminate)
            } else {
                mBuilder25?.setProgress(max, progress, indeterminate)
            }
            return this
        }

        fun setWhen(w: Long): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setWhen(w)
            } else {
                mBuilder25?.setWhen(w)
            }
            return this
        }

        fun setAutoCancel(autoCancel: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setAutoCancel(autoCancel)
            } else {
                mBuilder25?.setAutoCancel(autoCancel)
            }
            return this
        }

        /**
         * Public so the outer class's init block can copy these references.
         */
        var mBuilder26: Notification.Builder? = null
        var mBuilder25: NotificationCompat.Builder? = null
        @TargetApi(Build.VERSION_CODES.O)
        private fun getChannelNotification(context: Context, channelId: String): Notification.Builder {
            return Notification.Builder(context, channelId)
        }

        private fun getNotification_25(context: Context): NotificationCompat.Builder {
            // Used only below O, where notifications need no channel id.
            return NotificationCompat.Builder(context)
        }

        /**
         * Call this after all setters; the notification is built from the builder's state at this
         * moment, and later setters only show up after updateNotification rebuilds it.
         */
        fun builder(): NotificationApiCompat {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must be registered before a notification that names its id is posted
                // on O and later.
                mNotificationChannel?.let { manager.createNotificationChannel(it) }
                mNotification = mBuilder26?.build()
            } else {
                mNotification = mBuilder25?.build()
            }
            return NotificationApiCompat(this)
        }

    }

    /**
     * Shared by all instances; newcomer has to be set from outside before updateNotification for
     * the right button label to appear.
     */
    companion object {
        private val TAG = NotificationApiCompat::class.java.simpleName
        var remoteViews: RemoteViews? = null
        var remoteViews2: RemoteViews? = null
        var remoteViews3: RemoteViews? = null
        var newcomer = false
    }

    /**
     * Runs at construction and copies the built notification, the manager and both builder
     * references from the Builder.
     */
    init {
        notification = builder.mNotification
        manager = builder.manager
        mBuilder26 = builder.mBuilder26
        mBuilder25 = builder.mBuilder25
    }
}
