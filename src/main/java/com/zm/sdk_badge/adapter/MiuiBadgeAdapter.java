/*
 * Shows an unread count by posting a notification that carries the number. On Android O and later
 * it first creates a badge-enabled channel. It then reads an extraNotification field from the
 * built notification by reflection and calls setMessageCount on it with the same count. A zero
 * icon resource skips everything, and any failure is printed and otherwise ignored.
 */
package com.zm.sdk_badge.adapter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * 通过通知设置角标数，并反射调用 extraNotification 的 setMessageCount
 */
public class MiuiBadgeAdapter implements BadgeAdapter {
    @Override
    public void updateBadge(@NotNull Context context, int num, int badgeRes, @NotNull String activity) {
        // No notification is built or posted without an icon resource.
        if (badgeRes == 0){
            return;
        }
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so this
                // can run on every update.
                NotificationChannel notificationChannel = new NotificationChannel("badge", "badge", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(true);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }

            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setContentTitle("步天天")
                    .setContentText("你有" + num + "条未读消息")
                    .setSmallIcon(badgeRes)
                    .setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId("badge");
                notificationBuilder.setNumber(num);
                notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
            }
            Notification notification = notificationBuilder.build();
            // getDeclaredField throws where the notification class has no such field. The catch
            // below takes it, and no notification is posted in that case.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            if (extraNotification != null){
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, num);
            }

            if (mNotificationManager != null) {
                // A fixed id of 0 makes each update replace the previous badge notification rather
                // than add another.
                mNotificationManager.notify(0, notification);
            }
        }catch (Throwable throwable ){
            throwable.printStackTrace();
        }
    }

    /**
     * Leaves any posted badge notification in place.
     */
    @Override
    public void resetBadge(@NotNull Context context,@NotNull String activity) {

    }
}
