/*
 * Function object that fills a KueOkHttp request with the cid-upload path and the given post data,
 * then logs the outcome under the supplied tag.
 */
package com.XJ.healthytreasure.repository

import com.zm.common.repository.http.okhttp.KueOkHttp
import timber.log.Timber

internal class UploadCidRequest(private val postData: Map<String, Any?>,
                      private val tag: String) : (KueOkHttp.RequestWrapper) -> Unit {

    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.url = "common/push/cid_upload"
        request.data = postData
        request.then {
            Timber.tag(tag).d("onReceiveClientId -> cid上报成功")
        }

        // Backticks are required here because catch is a reserved Kotlin keyword.
        request.`catch` {
            Timber.tag(tag).e("onReceiveClientId -> clientid = 为空")
        }
    }
}
