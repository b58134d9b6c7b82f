package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel
import org.json.JSONObject

class ShowGameAdDialogHandler(private val viewModel: GameViewModel, private val fragment: Fragment, private val webview: ZmX5WebView) :
    ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ZmX5WebViewHelper.gameJsonObject =
                JSONObject(data.toString())
            if (ZmX5WebViewHelper.gameJsonObject.getBoolean("isSuccess")) {

                //当次获取金币
                viewModel.requestWinCoin(
                    ZmX5WebViewHelper.gameJsonObject.getInt("level")
                )
            } else {
                ZmX5WebViewHelper.showGameAdDialog(fragment, null, viewModel, webview)
            }
            function.onResult("1")
        } catch (e: Throwable) {
            function.onResult("0")
        }
    }
}
