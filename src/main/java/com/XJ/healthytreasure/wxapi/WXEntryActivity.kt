package com.XJ.healthytreasure.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调页: 登录(state app_jkyb / wechatLogin)和绑定(state wechatBind_<type>)拿到code后交给用户仓库
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxPayHelper.instance.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WxPayHelper.instance.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp !is SendAuth.Resp) return
        val state = resp.state ?: ""
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.code.isNullOrEmpty()) return
        val repository = UserInfoViewModel.getRepository()
        when {
            state.startsWith("wechatBind_") -> repository.bindWechat(resp.code, state.removePrefix("wechatBind_"))
            else -> repository.loginByWechat(resp.code)
        }
    }
}
