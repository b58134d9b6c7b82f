package com.XJ.healthytreasure.component

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.router.KueRouter

internal object MainFragmentPushGOClosure1x2 : Observer<Boolean> {

    override fun onChanged(it: Boolean?) {
        if (it == true) {
            LiveEventBus.get("login", Boolean::class.java).post(false)
            KueRouter.push("/module_mine/index/login")
        }
    }
}
