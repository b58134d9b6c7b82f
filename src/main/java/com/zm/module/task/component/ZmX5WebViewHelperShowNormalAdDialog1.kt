package com.zm.module.task.component

internal object ZmX5WebViewHelperShowNormalAdDialog1 : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.normalAdDialog.showNormalAd()
    }
}
