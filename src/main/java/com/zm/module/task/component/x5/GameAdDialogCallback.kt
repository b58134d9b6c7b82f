package com.zm.module.task.component.x5

internal object GameAdDialogCallback : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.gameAdDialog.loadAd()
    }
}
