package app.device;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * 设备型号与通知权限状态
 */
public class DeviceModelInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean getNotificationState(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
