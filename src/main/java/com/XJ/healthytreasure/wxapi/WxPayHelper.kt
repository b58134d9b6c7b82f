package com.XJ.healthytreasure.wxapi

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.common.BaseApplication

class WxPayHelper private constructor() {

    companion object {
        const val APP_ID = "YOUR_WX_APP_ID"
        val instance: WxPayHelper by lazy { WxPayHelper() }
    }

    val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(BaseApplication.app, APP_ID, true).apply { registerApp(APP_ID) }
    }
}
