package com.zm.module.task.component

internal object ZmX5WebViewHelperShowGameAdDialog1 : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.gameAdDialog.showGameAd()
    }
}
