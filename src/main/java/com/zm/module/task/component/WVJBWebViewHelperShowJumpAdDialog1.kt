package com.zm.module.task.component

object WVJBWebViewHelperShowJumpAdDialog1 : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.jumpDialog.loadAd()
    }
}
