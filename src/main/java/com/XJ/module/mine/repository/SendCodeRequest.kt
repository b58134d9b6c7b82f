/*
 * Configures a request to the send-code check path whose only body field is the phone number
 * passed in, with no response handlers attached.
 */
package com.XJ.module.mine.repository

import com.zm.common.repository.http.okhttp.KueOkHttp

class SendCodeRequest(private val phoneNumber: String) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.baseURL = "https://server.example/"
        request.url = "/check/send_code_check"
        request.data = (
            mapOf(
                "phone" to phoneNumber
            )
        )
    }
}
