package com.zm.module.task.component.x5

internal object ShowJumpAdDialog1 : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.loadAd()
    }
}
