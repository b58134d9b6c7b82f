/*
 * Mirrors RequestInterceptor for responses: handlers receive an HttpResponse instead of the config
 * and are kept in registration order.
 */
package com.zm.common.repository.http.okhttp

class ResponseInterceptor {
    /**
     * The lazy list is only created when handlers is first accessed, by use or by internal
     * readers.
     */
    internal val handlers by lazy {
        ArrayList<ResponseHandler>()
    }
    fun use(fulfilled: (HttpResponse) -> Unit, rejected: () -> Unit = {}): ResponseHandler {
        val requestHandler = ResponseHandler(fulfilled, rejected)
        this.handlers.add(requestHandler)
        return requestHandler
    }

    data class ResponseHandler(
        val fulfilled: (HttpResponse) -> Unit,
        val rejected: () -> Unit = {}
    )
}
