package component

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * 通知栏通知：由 NotificationBuilderCompat 构建，show 显示，updateImage 换成大图后重新显示
 */
class NotificationWrapper(
    private val manager: NotificationManager,
    private val builder: NotificationCompat.Builder
) {
    var notification: Notification = builder.build()
        private set

    fun show(id: Int) {
        manager.notify(id, notification)
    }

    fun updateImage(id: Int, bitmap: Bitmap) {
        builder.setLargeIcon(bitmap)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null))
        notification = builder.build()
        manager.notify(id, notification)
    }

    class NotificationBuilderCompat(
        context: Context,
        private val manager: NotificationManager,
        channelId: String,
        channelName: String,
        iconRes: Int
    ) {
        private val builder = NotificationCompat.Builder(context, channelId).setSmallIcon(iconRes)

        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }

        fun setTitle(title: String) = apply { builder.setContentTitle(title) }

        fun setContentText(text: String) = apply { builder.setContentText(text) }

        fun setContentIntent(intent: PendingIntent) = apply { builder.setContentIntent(intent) }

        fun setOngoing(ongoing: Boolean) = apply { builder.setOngoing(ongoing) }

        fun setOnlyAlertOnce() = apply { builder.setOnlyAlertOnce(true) }

        fun setSubText(text: String) = apply { builder.setSubText(text) }

        fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }

        fun setPriority(priority: Int) = apply { builder.setPriority(priority) }

        fun setDefaults() = apply { builder.setDefaults(NotificationCompat.DEFAULT_ALL) }

        fun setShowWhen(show: Boolean) = apply { builder.setShowWhen(show) }

        fun setCategory() = apply { builder.setCategory(NotificationCompat.CATEGORY_PROMO) }

        fun build() = NotificationWrapper(manager, builder)
    }
}
