package com.zm.module.task.component.x5

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zm.common.BaseActivity

object RequestPermissionsHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        //获取权限
        try {
            val isGrant = ContextCompat.checkSelfPermission(BaseActivity.activity,
                    Manifest.permission.READ_PHONE_STATE)
            if (isGrant != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(BaseActivity.activity,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        5)
            }
            function.onResult("1")
        } catch (e: java.lang.Exception) {
            function.onResult("0")
        }
    }
}
