package com.zm.module.task.component.x5

internal object JumpAdDialogCallback : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.loadAd()
    }
}
