package com.zm.module.task.component

import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouter
import component.AccessibilityDialog
import org.json.JSONObject
import utils.download.install.AutoInstallChecker
import utils.download.install.AutoInstallService
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ShowAccessibilityDialogHandler(private val fragment: Fragment, internal val webview: WVJBWebView): WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        val context = KueRouter.context
        if (null != context) {
            val postJson = JSONObject(data.toString())

            val taskId = postJson.getString("id")

            val enabledAutoInstall = AutoInstallChecker.isAccessibilityServiceEnabled(
                AutoInstallService::class.java,
                context
            )

            if (!enabledAutoInstall) {
                val dialog = AccessibilityDialog.newInstance()
                dialog.setTaskId(taskId)
                dialog.setOnConfirmListener(
                    AccessibilityConfirmListener(
                        context
                    )
                )
                fragment.fragmentManager?.let { dialog.show(it, "accessibilityDialog") }

                fragment.lifecycle.addObserver(
                    AutoInstallResumeObserver(
                        context,
                        taskId,
                        this,
                        data,
                        callback
                    )
                )
            } else {
                webview.callHandler("openAutoDownloadSuccess", taskId)
            }

            callback.onResult("1")
        } else {
            callback.onResult("0")
        }
    }
}
