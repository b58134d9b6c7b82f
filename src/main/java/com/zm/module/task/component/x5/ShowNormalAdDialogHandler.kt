package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment
import com.zm.module.task.viewmodel.GameViewModel

/**
 * 全民养车弹窗
 */
class ShowNormalAdDialogHandler(
    private val fragment: Fragment,
    private val viewModel: GameViewModel,
    private val webview: ZmX5WebView
) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {
            ZmX5WebViewHelper.showNormalAdDialog(fragment, data.toString(), viewModel, callback, webview)
        } catch (e: Throwable) {
            callback.onResult(0)
        }
    }
}
