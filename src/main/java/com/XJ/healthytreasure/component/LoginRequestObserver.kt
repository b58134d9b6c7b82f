package com.XJ.healthytreasure.component

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.router.KueRouter

internal object LoginRequestObserver : Observer<Boolean> {

    override fun onChanged(loginRequested: Boolean?) {
        if (loginRequested == true) {
            LiveEventBus.get("login", Boolean::class.java).post(false)
            KueRouter.push("/module_mine/index/login")
        }
    }
}
