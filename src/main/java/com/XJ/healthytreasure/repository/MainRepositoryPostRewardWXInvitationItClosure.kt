package com.XJ.healthytreasure.repository

import com.zm.common.repository.http.okhttp.KueOkHttp
import configs.Constants

internal class MainRepositoryPostRewardWXInvitationItClosure(private val invitationCode: String) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(it: KueOkHttp.RequestWrapper) {
        it.url = "/userInvitation/invitationOtherUser"
        it.synch =true
        it.data = mapOf("ver" to Constants.VERSION, "qid" to Constants.QID,
        "invitation_code" to invitationCode)
    }

}
