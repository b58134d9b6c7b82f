/*
 * Rewrites each outgoing request's host using the Hosts maps. The original host picks a HostInfo
 * entry, and that entry's key picks a dynamic HttpUrl. When the dynamic URL is missing, or it
 * matches the request's own scheme and host, the request falls back to srcHost if one is set.
 * Otherwise the request is sent unchanged.
 */
package com.zm.common.repository.http

import android.text.TextUtils
import com.zm.common.util.LogUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

internal class HostInterceptor(val debug: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // In debug mode, hosts are never rewritten.
        if (debug) {
            return chain.proceed(chain.request())
        }
        //异步动态域名
        if (!HttpCore.requested) {
            LogUtils.tag("HttpCore").d("request = HostInterceptor")
            // Runs the init worker inline on this network thread when the setup has not yet been
            // flagged as requested.
            HttpCore.initWorker?.run()

            // Taking and releasing the read lock blocks until any thread holding the write lock is
            // done, so the maps are not read mid-update.
            HttpCore.rwLock.readLock().lock()
            HttpCore.rwLock.readLock().unlock()
        }

        val original = chain.request()
        val originalScheme = original.url().scheme()
        val originalHost = original.url().host()
        val hostInfo = Hosts.dynamicOriginalHostMap[originalHost]
        if (hostInfo != null) {
            //根据键，找相应的动态域名, 并且检查是否需要回源
            val dynamicHostKey = hostInfo.dynamicHostKey
            if (!dynamicHostKey.isNullOrEmpty()) {
                var dynamicHostUrl: HttpUrl?
                HttpCore.rwLock.readLock().lock()
                try {
                    dynamicHostUrl = Hosts.dynamicHostMap[hostInfo.dynamicHostKey]
                } finally {
                    HttpCore.rwLock.readLock().unlock()
                }
                //有动态域名
                if (dynamicHostUrl != null) {
                    // This is true when the dynamic URL points at the same scheme and host.
                    // Control then drops to the srcHost branch below.
                    val needProceed =
                        dynamicHostUrl.host() == originalHost && dynamicHostUrl.scheme() == originalScheme
                    //需要执行解析
                    if (!needProceed) {
                        val newBuilder = original.url().newBuilder()
                            .scheme(dynamicHostUrl.scheme())
                            .host(dynamicHostUrl.host())
                            .port(dynamicHostUrl.port())
                        val url = newBuilder.build()
                        val newRequest = original.newBuilder().url(url).build()
                        return chain.proceed(newRequest)
                    }
                }
                //没有动态域名的情况下，用源地址
                if (!TextUtils.isEmpty(hostInfo.srcHost)) {
                    // Only the host is swapped here, so the original scheme and port stay.
                    val newBuilder = original.url().newBuilder().host(hostInfo.srcHost!!).build()
                    val newRequest = original.newBuilder().url(newBuilder).build()
                    return chain.proceed(newRequest)
                }
            }
        }
        return chain.proceed(original)

    }
}
