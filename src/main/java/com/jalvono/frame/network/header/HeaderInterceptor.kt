/*
 * OkHttp interceptor that rebuilds every outgoing request with app, device and platform headers
 * and, when a token is stored, an Authorization header, then forwards it down the chain. Each
 * header() call replaces any same-named value the caller had set.
 */
package com.jalvono.frame.network.header

import app.device.AppTokenStore
import app.device.DeviceInfo
import app.device.SystemInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.net.URLEncoder

class HeaderInterceptor : Interceptor {

    /**
     * A null chain, or a null request, builder or response, skips straight to the final return.
     */
    override fun intercept(chain: Interceptor.Chain?): Response {
        if (chain != null) {
            val originalRequest: Request? = chain.request()
            // Request customization: add request headers
            val requestBuilder = originalRequest?.newBuilder()
            if (requestBuilder != null) {
                val token = AppTokenStore.getToken()
                //build your request headers here
                requestBuilder.header("Content-Type", "application/json")
                // Free-text values are URL-encoded as UTF-8 because OkHttp rejects non-ASCII
                // characters in header values.
                requestBuilder.header("User-Agent-Platform", URLEncoder.encode(System.getProperty("http.agent"), "UTF-8"))
                requestBuilder.header("platform", "android")
                requestBuilder.header("ver", SystemInfo.getAppVersion())
                requestBuilder.header("qid", DeviceInfo.getChannelQid())
                // Client clock in epoch milliseconds, read anew for each request.
                requestBuilder.header("ClientUpdateTime", System.currentTimeMillis().toString())

                requestBuilder.header("udi", DeviceInfo.getUniqueDeviceId())
                requestBuilder.header("udiNew", DeviceInfo.getDeviceFingerprint())
                requestBuilder.header("app-id", DeviceInfo.getAppId())

                requestBuilder.header("device-brand", URLEncoder.encode(SystemInfo.getDeviceBrand(), "UTF-8"))
                requestBuilder.header("device-model", URLEncoder.encode(SystemInfo.getDeviceModel(), "UTF-8"))

                // An empty token sends no Authorization header. Otherwise the token is sent as is,
                // with no scheme prefix.
                if (token.isNotEmpty()) {
                    requestBuilder.header("Authorization", token)
                }

                val request: Request? = requestBuilder.build()
                if (request != null) {
                    // proceed passes the request to the next interceptor or the network and
                    // returns its response.
                    val response: Response? = chain.proceed(request.newBuilder().build())
                    if (response != null) {
                        return response
                    }
                }
            }
        }
        // Fallback when there is no chain or request to work with
        return Response.Builder().build()
    }
}
