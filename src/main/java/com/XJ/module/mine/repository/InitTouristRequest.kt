package com.XJ.module.mine.repository

import com.zm.common.repository.http.okhttp.KueOkHttp

object InitTouristRequest : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.setBaseURL("https://server.example/")
        request.setUrl("common/login/temp")
        request.setSynch(true)
        request.setData(
            mapOf(
                "udi" to configs.Constants.UDI
            )
        )
    }
}
