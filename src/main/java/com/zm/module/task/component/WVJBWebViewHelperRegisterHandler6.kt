package com.zm.module.task.component

import android.webkit.ValueCallback

//  回调
object WVJBWebViewHelperRegisterHandler6 : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
    }
}
