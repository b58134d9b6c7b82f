package com.jalvono.frame.network

import com.jalvono.frame.network.header.HeaderInterceptor
import com.zm.common.repository.http.HostInterceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Retrofit 服务的创建：走应用的动态域名，带公共请求头，JSONObject 作为 JSON 请求体，String 作为原样的响应体
 */
class NetworkApi private constructor() {

    /** 带动态域名与公共请求头的客户端 */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HostInterceptor(false))
            .addInterceptor(HeaderInterceptor())
            .build()
    }

    fun <T> create(service: Class<T>, baseUrl: String): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(JsonConverterFactory)
            .build()
            .create(service)
    }

    private object JsonConverterFactory : Converter.Factory() {
        private val JSON = MediaType.parse("application/json; charset=utf-8")

        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == JSONObject::class.java) Converter<JSONObject, RequestBody> { RequestBody.create(JSON, it.toString()) } else null

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    companion object {
        val instance: NetworkApi by lazy { NetworkApi() }
    }
}
