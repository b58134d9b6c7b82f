package com.XJ.module.mine.repository

import com.zm.common.repository.http.okhttp.KueOkHttp

class SendToServerForBindRequest(
    private val openId: String,
    private val accessToken: String,
    private val type:String) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.setBaseURL("https://server.example/")

        request.setUrl("/bind/wx")
        request.setSynch(true)
        request.setData(
            mapOf(
                "udi" to configs.Constants.UDI,
                "open_id" to openId,
                "access_token" to accessToken,
                "type" to type
            )
        )

    }
}
