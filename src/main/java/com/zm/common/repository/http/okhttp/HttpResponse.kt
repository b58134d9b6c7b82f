package com.zm.common.repository.http.okhttp

import okhttp3.Response

/** The answer to a KueOkHttp request: the body text, the status and the OkHttp response it came from. */
class HttpResponse(
    val kueOkHttp: KueOkHttp,
    val data: String,
    val status: Int,
    val statusText: String,
    val headers: Any?,
    val config: KueOkHttpConfig,
    val okHttpResponse: Response
)
