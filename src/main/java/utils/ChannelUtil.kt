package utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道号：清单 meta-data 中的 CHANNEL
 */
object ChannelUtil {
    fun channel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }
}
