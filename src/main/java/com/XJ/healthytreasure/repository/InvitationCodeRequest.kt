package com.XJ.healthytreasure.repository

import com.zm.common.repository.http.okhttp.KueOkHttp
import configs.Constants

internal class InvitationCodeRequest(private val invitationCode: String) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.url = "/userInvitation/invitationOtherUser"
        request.synch =true
        request.data = mapOf("ver" to Constants.VERSION, "qid" to Constants.QID,
        "invitation_code" to invitationCode)
    }

}
