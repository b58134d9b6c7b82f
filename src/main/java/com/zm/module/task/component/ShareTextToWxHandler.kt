package com.zm.module.task.component

import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import configs.Constants
import com.zm.module.task.viewmodel.GameViewModel
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 分享二维码
 */
class ShareTextToWxHandler(private val viewModel: Lazy<GameViewModel>) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, jsCallback: WVJBWebView.WVJBResponseCallback<Any>?) {

        KueRouter.context?.also {
            val inviteCode: String = Constants.INVITE_CODE
            if (inviteCode.isNotEmpty()) {
                viewModel.value.requestShareQrcode()
                jsCallback!!.onResult("1")
            } else {
                ToastUtils.toast("用户邀请码为空")
                jsCallback!!.onResult("1")
            }
        }


    }

}
