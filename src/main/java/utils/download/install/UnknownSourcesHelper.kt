/*
 * Checks whether this app may install packages from unknown sources and, if not, shows a dialog
 * whose confirm button opens the matching system settings screen.
 */
package utils.download.install

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object UnknownSourcesHelper {

    /**
     * 提示用户允许安装未知来源的应用.在8.0以前是"系统设置中打开未知来源"，8.0及之后变成单独为应用开启允许安装未知来源
     */
    fun promptUnknownSources(context: Context) {
        // No dialog is shown when installs are already allowed.
        if (canInstallUnknownApps(context)) {
            return
        }

        AlertDialog.Builder(context)
            .setTitle("\"未知来源\"设置")
            .setMessage("找到并勾选\"未知来源\"。")
            .setPositiveButton("确定") { _, _ -> openInstallSourceSettings(context) }
            .show()
    }

    private fun canInstallUnknownApps(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the permission is per app; a null package manager counts as not
            // allowed.
            context.packageManager?.canRequestPackageInstalls() == true
        } else {
            // Before 8.0 one global setting applies; a missing value defaults to 0, read as
            // disabled.
            Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
        }
    }

    private fun openInstallSourceSettings(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package URI opens the toggle for this app only.
            context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")))
        } else {
            context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        }
    }
}
