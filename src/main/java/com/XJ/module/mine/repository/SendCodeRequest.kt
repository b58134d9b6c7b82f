package com.XJ.module.mine.repository

import com.zm.common.repository.http.okhttp.KueOkHttp

class SendCodeRequest(private val phoneNumber: String) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.setBaseURL("https://server.example/")
        request.setUrl("/check/send_code_check")
        request.setData(
            mapOf(
                "phone" to phoneNumber
            )
        )
    }
}
