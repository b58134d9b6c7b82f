/*
 * Each time the activity resumes, checks whether the auto-install accessibility service is enabled
 * and, once it is, tells the web page through the bridge and stops observing.
 */
package com.zm.module.task.component

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import utils.download.install.AutoInstallChecker
import utils.download.install.AutoInstallService
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class AutoInstallResumeObserver(
    private val activity: AppCompatActivity,
    private val taskId: String,
    private val dialogHandler: ShowAccessibilityDialogHandler,
    private val data: Any?,
    private val callback: WVJBResponseCallback<Any>
): LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(source: LifecycleOwner?) {
        val enabledAutoInstall = AutoInstallChecker.isAccessibilityServiceEnabled(
            AutoInstallService::class.java,
            activity
        )
        if (enabledAutoInstall) {
            if (!TextUtils.isEmpty(taskId)) {
                dialogHandler.webview.callHandler("openAutoDownloadSuccess", taskId)
                // Removing itself stops repeat notifications on later resumes; with an empty
                // taskId neither the call nor the removal happens, so the check runs again on
                // every resume.
                source?.lifecycle?.removeObserver(this)
            }
        }
    }
}
