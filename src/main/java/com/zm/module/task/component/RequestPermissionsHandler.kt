package com.zm.module.task.component

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zm.common.BaseActivity
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object RequestPermissionsHandler : WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val grantResult = ContextCompat.checkSelfPermission(BaseActivity.activity, Manifest.permission.READ_PHONE_STATE)
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.activity, arrayOf(Manifest.permission.READ_PHONE_STATE), 5)
            }
            wvjbResponseCallback.onResult("1")

        } catch (e: Exception) {
            wvjbResponseCallback.onResult("0")
        }
    }
}
