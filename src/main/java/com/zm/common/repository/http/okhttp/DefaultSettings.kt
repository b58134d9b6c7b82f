package com.zm.common.repository.http.okhttp

import data.Meta
import data.PubParams
import configs.Constants

/** The default request settings: a JSON request without a body sends its data wrapped with the public params. */
object DefaultSettings {
    private var installed = false

    fun settings() {
        if (installed) return
        installed = true
        KueOkHttp.default.interceptors.request.use({ config ->
            if (config.body.isEmpty() && config.data.isNotEmpty() && config.headers["Content-Type"]?.contains("json") == true) {
                config.body = Constants.gson.toJson(PubParams(Meta(), config.data))
            }
        })
    }
}
