package com.zm.module.task.component.x5

internal object NormalAdDialogCallback : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.normalAdDialog.showNormalAd()
    }
}
