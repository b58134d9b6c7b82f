package com.zm.module.task.component

object WVJBWebViewHelperShowNormalAdDialog1 : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.normalAdDialog.loadAd()
    }
}
