/*
 * Configures a synchronous request to the /bind/wx path, sending the constant udi with the open
 * id, access token and type from the constructor.
 */
package com.XJ.module.mine.repository

import com.zm.common.repository.http.okhttp.KueOkHttp

class SendToServerForBindRequest(
    private val openId: String,
    private val accessToken: String,
    private val type:String) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.baseURL = "https://server.example/"

        request.url = "/bind/wx"
        request.synch = true
        // Response handling is left to whoever runs this wrapper.
        request.data = (
            mapOf(
                "udi" to configs.Constants.UDI,
                "open_id" to openId,
                "access_token" to accessToken,
                "type" to type
            )
        )

    }
}
