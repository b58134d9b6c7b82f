package com.XJ.healthytreasure.repository

import com.zm.common.repository.http.okhttp.KueOkHttp
import timber.log.Timber

internal class MainRepositoryUploadCIDClosure(private val postData: Map<String, Any?>,
                      private val tag: String) : (KueOkHttp.RequestWrapper) -> Unit {

    override fun invoke(it: KueOkHttp.RequestWrapper) {
        it.url = "common/push/cid_upload"
        it.data = postData
        it.then {
            Timber.tag(tag).d("onReceiveClientId -> cid上报成功")
        }

        it.`catch` {
            Timber.tag(tag).e("onReceiveClientId -> clientid = 为空")
        }
    }
}
