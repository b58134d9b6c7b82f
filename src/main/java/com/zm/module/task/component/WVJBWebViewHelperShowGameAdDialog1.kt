package com.zm.module.task.component

object WVJBWebViewHelperShowGameAdDialog1 : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.gameAdDialog.loadAd()
    }
}
