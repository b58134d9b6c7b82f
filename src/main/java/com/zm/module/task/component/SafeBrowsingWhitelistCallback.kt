package com.zm.module.task.component

import android.webkit.ValueCallback

//  回调
object SafeBrowsingWhitelistCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
    }
}
