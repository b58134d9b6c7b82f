/*
 * Shared singleton that configures a synchronous request to the temporary-login path, sending the
 * constant udi value as its only body field.
 */
package com.XJ.module.mine.repository

import com.zm.common.repository.http.okhttp.KueOkHttp

object InitTouristRequest : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.baseURL = "https://server.example/"
        request.url = "common/login/temp"
        request.synch = true
        request.data = (
            mapOf(
                "udi" to configs.Constants.UDI
            )
        )
    }
}
