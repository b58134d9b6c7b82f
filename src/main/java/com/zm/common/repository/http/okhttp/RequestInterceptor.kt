/*
 * Collects request handlers in registration order; each handler pairs a callback that receives the
 * KueOkHttpConfig with a no-argument rejected callback.
 */
package com.zm.common.repository.http.okhttp

class RequestInterceptor() {

    internal val handlers by lazy {
        ArrayList<RequestHandler>()
    }

    /**
     * Appends without checking for duplicates and returns the stored handler; rejected defaults to
     * a no-op.
     */
    fun use(fulfilled: (KueOkHttpConfig) -> Unit, rejected: () -> Unit = {}): RequestHandler {
        val requestHandler = RequestHandler(fulfilled, rejected)
        this.handlers.add(requestHandler)
        return requestHandler
    }

    data class RequestHandler(
        val fulfilled: (KueOkHttpConfig) -> Unit,
        val rejected: () -> Unit = {}
    )

}
