package com.zm.module.task.component

object NormalAdDialogCallback : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.normalAdDialog.showNormalAd()
    }
}
