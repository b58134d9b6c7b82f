package com.zm.module.task.component.x5

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zm.common.router.KueRouter
import component.AccessibilityDialog
import org.json.JSONObject
import utils.download.install.AutoInstallChecker
import utils.download.install.AutoInstallService

internal class ShowAccessibilityDialogHandler(private val fragment: Fragment, private val webview: ZmX5WebView) : ZmX5WebView.WVJBHandler<Any, Any?> {

    override fun handler(data: Any, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        val context = KueRouter.context
        if (context != null) {
            val jsonObject = JSONObject(data.toString())
            val taskId = jsonObject.getString("id")
            var isOpened = AutoInstallChecker.isAccessibilityServiceEnabled(AutoInstallService::class.java, context)
            if (!isOpened) {//打开开启引导弹窗
                val accessibilityDialog = AccessibilityDialog.newInstance()
                accessibilityDialog.taskId = taskId
                accessibilityDialog.setOnConfirmListener(object : AccessibilityDialog.OnConfirmListener {
                    override fun onConfirm() {
                        AutoInstallChecker.openAccessibilitySettings(context)
                    }
                })
                fragment.fragmentManager?.let { accessibilityDialog.show(it, "accessibilityDialog") }
                //返回页面时检查服务是否已开启
                fragment.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume(source: LifecycleOwner?) {
                        var isAccessibilityOpened = AutoInstallChecker.isAccessibilityServiceEnabled(AutoInstallService::class.java, context)
                        if (isAccessibilityOpened && !TextUtils.isEmpty(taskId)) {
                            webview.callHandler("openAutoDownloadSuccess", taskId)
                            fragment.lifecycle.removeObserver(this)
                        }
                    }
                })

            } else {
                webview.callHandler("openAutoDownloadSuccess", taskId)
            }
            wvjbResponseCallback.onResult("1")
        } else {
            wvjbResponseCallback.onResult("0")
        }
    }

}
