package com.zm.module.task.component

internal object ZmX5WebViewHelperShowJumpAdDialog1 : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.showJumpAd()
    }
}
