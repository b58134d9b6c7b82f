package com.zm.module.task.component.x5

import com.zm.module.task.viewmodel.GameViewModel

internal class JumpAdDialogAction(
    private val viewModel: GameViewModel,
    private val webview: ZmX5WebView
) : Function0<Unit> {
    override fun invoke() {
        viewModel.requestJumpDoubleCoin(ZmX5WebViewHelper.jumpJsonObject.getInt("level"))
        webview.callHandler(ZmX5WebViewHelper.jumpJsonObject.getString("callBack"))
        ZmX5WebViewHelper.jumpDialog.dismissAllowingStateLoss()
    }
}
