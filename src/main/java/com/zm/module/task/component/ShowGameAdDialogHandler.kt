package com.zm.module.task.component

import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ShowGameAdDialogHandler constructor(
        private val viewModel:Lazy<GameViewModel>,
        private val fragment: Fragment,
        private val webview: WVJBWebView
): WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            WVJBWebViewHelper.gameJsonObject = JSONObject(data.toString())
            if (WVJBWebViewHelper.gameJsonObject.getBoolean("isSuccess")) {
                viewModel.value.requestWinCoin(
                    WVJBWebViewHelper.gameJsonObject.getInt("level")
                )
            } else {
                WVJBWebViewHelper.showGameAdDialog(fragment, null, viewModel.value, webview)
            }
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            wvjbResponseCallback.onResult("0")

        }
    }
}
