/*
 * Wraps an OkHttp client behind a small request DSL. get and post fill a RequestWrapper from a
 * block and run the request interceptors. executeForResult then builds a Call through buildCall
 * and either runs it on the caller's thread, returning an HttpResponse, or enqueues it and reports
 * through the wrapper's then/catch callbacks. One OkHttpClient, held in httpclient, serves every
 * request. configs edits the shared defaults that buildCall passes with each wrapper to
 * mergeConfig. Response interceptors see every HttpResponse before it is returned or handed to
 * success.
 */
package com.zm.common.repository.http.okhttp

import com.zm.common.repository.http.HostInfo
import com.zm.common.repository.http.Hosts
import com.zm.module_common.BuildConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

@Suppress("unused")
class KueOkHttp {

    /**
     * Stays null until create or the first buildCall sets it. After that, no later request's
     * timeout changes the client.
     */
    private var httpclient: OkHttpClient? = null

    /**
     * DefaultSettings.settings() runs once, on first access to the defaults, before the config
     * object is made.
     */
    private val defaultConfigs: KueOkHttpDefaultConfig by lazy { DefaultSettings.settings();KueOkHttpDefaultConfig() }

    val interceptors: KueHttpInterceptors by lazy { KueHttpInterceptors() }

    /**
     * An existing client is rebuilt from newBuilder, so its earlier interceptors stay and these
     * are added after them; calling create twice with the same list adds them twice. Otherwise a
     * new client is built with 30-second timeouts.
     */
    fun create(interceptors: List<Interceptor>) {
        if (httpclient != null) {
            httpclient = httpclient?.newBuilder()?.also {
                interceptors.forEach { interceptor ->
                    it.addInterceptor(interceptor)
                }
            }?.build()
        } else {
            httpclient =
                OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).apply {
                        val interceptor = HttpLoggingInterceptor()
                        // Bodies are logged only in debug builds; release builds log nothing.
                        interceptor.setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
                        addNetworkInterceptor(interceptor)
                        interceptors.forEach { interceptor -> this.addInterceptor(interceptor) }
                    }.build()

        }
    }

    /**
     * In synchronous mode the response is returned and success is not called; an exception goes to
     * fail and null is returned. In asynchronous mode this always returns null, and results arrive
     * on OkHttp's callback thread. A null call makes it return null without calling fail.
     */
    private fun executeForResult(wrap: RequestWrapper): HttpResponse? {
        var mResponse: HttpResponse? = null
        val call = buildCall(wrap)
        if (wrap.synch) {
            try {
                val response = call?.execute()
                mResponse = invokeCallBack(wrap, response)
            } catch (e: Exception) {
                wrap.fail(e)
            }
        } else {
            call?.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // This local shadows the outer mResponse, so the asynchronous result never
                    // reaches the return value.
                    val mResponse = invokeCallBack(wrap, response)
                    mResponse?.let {
                        wrap.success(it)

                    } ?: let {
                        wrap.fail(NullPointerException("response is null!"))

                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    wrap.fail(e)
                }

            })
        }
        return mResponse
    }

    private fun buildCall(wrap: RequestWrapper): Call? {
        // mergeConfig runs before the client is made, so the timeout read below is whatever it
        // left on the wrapper. That timeout is taken as milliseconds.
        mergeConfig(defaultConfigs, wrap)

        if (httpclient == null) {
            httpclient =
                OkHttpClient().newBuilder().connectTimeout(wrap.timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(wrap.timeout, TimeUnit.MILLISECONDS).writeTimeout(wrap.timeout, TimeUnit.MILLISECONDS)
                    .apply {
                        val interceptor = HttpLoggingInterceptor()
                        interceptor.setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
                        addNetworkInterceptor(interceptor)
                    }.build()
        }


        val url = if (wrap.url.toLowerCase().startsWith("http")) {
            wrap.url
        } else {
            wrap.baseURL + wrap.url
        }
        // GET requests carry their data as query parameters
        val httpUrl =
            HttpUrl.parse(url)?.run {
                newBuilder().run {
                    if (wrap.method == "GET") {
                        wrap.data.forEach {
                            // A null value gives a query key with no value.
                            addQueryParameter(it.key, it.value?.toString())
                        }
                    }
                    this
                }.build()
            }
        val mRequest = Request.Builder().run {
            // If parsing failed, no GET parameters were added, and Request.Builder.url(String)
            // throws for a string it cannot parse.
            if (httpUrl != null) {
                url(httpUrl)
            } else {
                url(url)
            }
            // OkHttp rejects a body on GET and requires one on POST, so requestBody must match the
            // method.
            method(wrap.method, wrap.requestBody)
            headers(Headers.of(wrap.headers))
            this.build()
        }

        return httpclient?.newCall(mRequest)
    }

    private fun invokeCallBack(wrap: RequestWrapper, response: Response?): HttpResponse? {
        if (response == null) return null
        val data: String
        val mResponse =
            if (wrap.stream) {
                data = ""
                HttpResponse(this@KueOkHttp, data, response.code(), "", null, wrap, response)
            } else {
                data = response.peekBody(Long.MAX_VALUE).string()
                HttpResponse(this@KueOkHttp, data, response.code(), "", null, wrap, response)
            }
        // Handlers run in registration order on whichever thread delivered the response.
        interceptors.response.handlers.forEach {
            it.fulfilled(mResponse)
        }
        return mResponse
    }

    fun configs(init: KueOkHttpDefaultConfig.() -> Unit) {
        defaultConfigs.init()
        // When baseURL parses, its host is mapped to a HostInfo carrying hostKey; an unparsable
        // baseURL records nothing.
        HttpUrl.parse(defaultConfigs.baseURL)?.let { httpUrl ->
            httpUrl.host().let {
                Hosts.dynamicOriginalHostMap[it] = HostInfo().apply {
                    dynamicHostKey = defaultConfigs.hostKey
                    srcHost = it
                }
            }
        }
    }

    fun get(init: RequestWrapper.() -> Unit): HttpResponse? {
        // Each call starts from a fresh config. The method is set before init, so the block may
        // change it.
        val wrap = RequestWrapper(KueOkHttpDefaultConfig())
        wrap.method = "GET"
        wrap.init()
        invokeRequestInterceptors(wrap)
        return executeForResult(wrap)
    }

    fun post(init: RequestWrapper.() -> Unit): HttpResponse? {
        val wrap = RequestWrapper(KueOkHttpDefaultConfig())
        wrap.init()
        // Set after init, so the method is always POST whatever the block did.
        wrap.method = "POST"
        invokeRequestInterceptors(wrap)
        // The header must equal the case exactly after lowercasing: "multipart/form-data;
        // boundary=x" goes to the else branch. With no Content-Type, no body is built here.
        when (wrap.headers["Content-Type"]?.toLowerCase()) {
            null -> Unit
            "multipart/form-data" -> {
                wrap.requestBody = uploadRequestBody(wrap).build()

            }
            "application/x-www-form-urlencoded" -> {
                // Values are formatted with string templates, so a null value is sent as "null".
                wrap.requestBody = FormBody.Builder().also { builder ->
                    wrap.data.keys.forEach { key ->
                        builder.add(key, "${wrap.data[key]}")
                    }
                }.build()
            }
            else -> {
                wrap.requestBody = RequestBody.create(
                        MediaType.parse(wrap.headers["Content-Type"]), wrap.body
                )
            }
        }
        return executeForResult(wrap)
    }

    /**
     * File and ByteFile values become file parts named after them. An array adds one part per File
     * or ByteFile element under the same key and skips other element types. Any other value
     * becomes a text field.
     */
    private fun uploadRequestBody(wrap: RequestWrapper): MultipartBody.Builder {
        val fileType = MediaType.parse("multipart/form-data;")
        return MultipartBody.Builder().setType(MultipartBody.FORM).also { builder ->
            wrap.data.map { entry ->
                when (entry.value) {
                    is File -> builder.addFormDataPart(
                            entry.key, (entry.value as File).name, RequestBody.create(fileType, entry.value as File)
                    )
                    is ByteFile -> builder.addFormDataPart(
                            entry.key, (entry.value as ByteFile).name, RequestBody.create(fileType, (entry.value as ByteFile).data)
                    )
                    is Array<*> -> {
                        (entry.value as Array<*>).forEach {
                            when (it) {
                                is ByteFile -> builder.addFormDataPart(entry.key, it.name, RequestBody.create(fileType, it.data))
                                is File -> builder.addFormDataPart(entry.key, it.name, RequestBody.create(fileType, it))
                            }
                        }
                    }
                    else -> {
                        builder.addFormDataPart(entry.key, "${entry.value}")
                    }
                }
            }
        }
    }

    private fun invokeRequestInterceptors(config: KueOkHttpConfig) {
        interceptors.request.handlers.forEach {
            it.fulfilled(config)
        }
    }

    /**
     * Config properties are delegated to the passed config.
     */
    class RequestWrapper(config: KueOkHttpConfig) : KueOkHttpConfig by config {
        internal var requestBody: RequestBody? = null

        internal var success: (response: HttpResponse) -> Unit = {}

        internal var fail: (Throwable) -> Unit = {}

        /**
         * Each call replaces the earlier handler, so only the last one is kept. The default does
         * nothing.
         */
        fun then(response: (HttpResponse) -> Unit) {
            success = response
        }

        fun catch(onError: (Throwable) -> Unit) {
            fail = onError
        }
    }

    companion object {
        /**
         * A shared instance, created on first access.
         */
        val default by lazy { KueOkHttp() }
    }
}
