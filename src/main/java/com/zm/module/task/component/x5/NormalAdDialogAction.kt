package com.zm.module.task.component.x5

internal class NormalAdDialogAction(
    private val webview: ZmX5WebView,
    private val callBack: String?
) : Function1<Int, Unit> {
    override fun invoke(status: Int) {
        webview.callHandler(callBack, status)
        if (ZmX5WebViewHelper.normalAdDialog.isAdded) {
            ZmX5WebViewHelper.normalAdDialog.dismissAllowingStateLoss()
        }
    }
}
