package com.zm.module.task.component

import utils.RingUtils

internal object StartRingHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        RingUtils.startRing()
    }
}
