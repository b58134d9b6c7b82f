package com.zm.module.task.component.x5

import utils.RingUtils

internal object SoundEffectHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callback: ZmX5WebView.WVJBResponseCallback<Any?>) {
        RingUtils.startRing()
    }
}
