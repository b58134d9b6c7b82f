package com.zm.module.task.component

object GameAdDialogCallback : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.gameAdDialog.loadAd()
    }
}
