package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import wendu.webviewjavascriptbridge.WVJBWebView

class JumpAdDialogAction(private val viewModel: GameViewModel, private val webview: WVJBWebView) : () -> Unit {
    override fun invoke() {
        viewModel.requestJumpDoubleCoin(WVJBWebViewHelper.jumpJsonObject.getInt("level"))
        webview.callHandler(WVJBWebViewHelper.jumpJsonObject.getString("callBack"))
        WVJBWebViewHelper.jumpDialog.dismissAllowingStateLoss()
    }
}
