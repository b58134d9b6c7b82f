package com.zm.module.task.component

object JumpAdDialogCallback : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.jumpDialog.loadAd()
    }
}
