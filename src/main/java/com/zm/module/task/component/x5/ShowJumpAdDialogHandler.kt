package com.zm.module.task.component.x5

import com.zm.module.task.viewmodel.GameViewModel
import org.json.JSONObject

class ShowJumpAdDialogHandler(private val viewModel: GameViewModel) :

    ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ZmX5WebViewHelper.jumpJsonObject =
                JSONObject(data.toString())
            //当次获取金币
            viewModel.requestJumpCoin(
                ZmX5WebViewHelper.jumpJsonObject.getInt("level")
            )
            function.onResult("1")
        } catch (e: Throwable) {
            function.onResult("0")
        }
    }
}
