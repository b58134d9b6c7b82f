package com.zm.module.task.component.x5

import com.zm.common.repository.http.okhttp.KueOkHttp

internal class ZmX5WebViewHelperReportUrl12(
    private val map: Map<String, *>
) : Function1<KueOkHttp.RequestWrapper, Unit> {
    override fun invoke(invoke: KueOkHttp.RequestWrapper) {
        invoke.url = "/report/joinGame"
        invoke.data =map
    }
}
