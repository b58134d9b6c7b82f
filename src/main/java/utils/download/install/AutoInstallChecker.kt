/*
 * Checks whether one of this app's accessibility services is switched on, and opens the system
 * accessibility settings screen. Both methods swallow every Throwable, so a failure shows up only
 * as false or as nothing happening.
 */
package utils.download.install

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils

object AutoInstallChecker {

    fun isAccessibilityServiceEnabled(accessibilityService: Class<*>, context: Context?): Boolean {
        try {
            val accessibilityEnabled =
                    Settings.Secure.getInt(context?.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0)
            // The global accessibility switch must be on before the per-service list is read; 0 is
            // used when the setting is absent.
            if (accessibilityEnabled == 1) {
                //获取正在使用的无障碍服务列表
                val settingValue = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                if (!TextUtils.isEmpty(settingValue)) {
                    val splitter = TextUtils.SimpleStringSplitter(':')
                    splitter.setString(settingValue)
                    while (splitter.hasNext()) {
                        val str = splitter.next()
                        // Entries are colon-separated component names, and a match needs the form
                        // "package/fully.qualified.ClassName", for example "a.b/a.b.Svc", compared
                        // ignoring case.
                        if (str.equals("${context?.packageName}/${accessibilityService.name}", ignoreCase = true))
                            return true
                    }
                }
            }
        } catch (_: Throwable) {
        }
        return false
    }

    fun openAccessibilitySettings(context: Context?) {
        if (context == null) {
            return
        }

        try {
            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            context.startActivity(intent)
        } catch (_: Throwable) {
            // Retry with FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
            // Activity.
            try {
                val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (_: Throwable) {
            }
        }
    }
}
