package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * 权限检查：通知、日历读写
 */
object PermissionUtils {

    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all { hasPermission(context, it) }

    fun readCalendarPermission(): String = Manifest.permission.READ_CALENDAR

    fun writeCalendarPermission(): String = Manifest.permission.WRITE_CALENDAR

    fun readCalendarPermissions(): Array<String> = arrayOf(readCalendarPermission())

    fun writeCalendarPermissions(): Array<String> = arrayOf(writeCalendarPermission())
}
