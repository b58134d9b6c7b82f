package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ShowJumpAdDialogHandler constructor(
        private val viewModel:Lazy<GameViewModel>,
): WVJBHandler<Any, Any>{
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            WVJBWebViewHelper.jumpJsonObject = JSONObject(data.toString())
            viewModel.value.requestJumpCoin( WVJBWebViewHelper.jumpJsonObject.getInt("level"))
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            wvjbResponseCallback.onResult("0")

        }
    }
}
