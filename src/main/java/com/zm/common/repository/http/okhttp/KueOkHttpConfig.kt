package com.zm.common.repository.http.okhttp

import java.lang.reflect.Type

/** One request's settings (or the client's defaults that mergeConfig fills it from). */
interface KueOkHttpConfig {
    var baseURL: String
    var url: String
    var method: String
    var body: String
    var hostKey: String
    var timeout: Long
    var cast: Type
    var headers: Map<String, String>
    var synch: Boolean
    var stream: Boolean
    var data: Map<String, *>
}
