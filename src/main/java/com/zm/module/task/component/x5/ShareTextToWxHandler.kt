package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import com.zm.module.task.viewmodel.GameViewModel
import configs.Constants

internal class ShareTextToWxHandler(private val viewModel: GameViewModel) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: ZmX5WebView.WVJBResponseCallback<Any>) {
        if (KueRouter.context != null) {
            if (Constants.INVITE_CODE.isNotEmpty()) {
                viewModel.requestShareQrcode()
                callback.onResult("1")
            }else{
                ToastUtils.toast("\u7528\u6237\u9080\u8bf7\u7801\u4e3a\u7a7a")
                callback.onResult("1")
            }
        }
    }
}
