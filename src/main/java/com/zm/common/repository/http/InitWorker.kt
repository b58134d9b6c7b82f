/*
 * Loads a JSON map of host keys to base URLs into Hosts.dynamicHostMap while holding
 * HttpCore.rwLock's write lock. run takes the lock without waiting and builds a client from the
 * given interceptors, leaving out any HostInterceptor. It then loads the cached map through
 * HostHelper and releases the lock early if that cache gave at least one URL. Next it downloads
 * domain.json and saves the server's "hosts" string whenever the code is 0. Those hosts fill the
 * map only if no cache was loaded.
 */
package com.zm.common.repository.http

import com.zm.common.util.LogUtils
import com.zm.module_common.BuildConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 域名信息初始化额。线程安全
 */
class InitWorker(private val interceptors: List<Interceptor>? = null) : Runnable {

    /**
     * Debug builds use plain http and the test_api path segment, while release builds use https
     * and api.
     */
    private val scheme = if (BuildConfig.DEBUG) "http" else "https"
    private val path = if (BuildConfig.DEBUG) "test_api" else "api"
    private fun loadCache(): Boolean {
        var loaded = false
        val hosts = HostHelper.getHost(HttpCore.context)
        try {
            if (hosts.isNotEmpty()) {
                val jsonObject = JSONObject(hosts)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val domain = jsonObject.optString(key)
                    val url = HttpUrl.parse(domain)
                    if (url != null) {
                        loaded = true
                        Hosts.dynamicHostMap[key] = url
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return loaded
    }

    override fun run() {
        if (HttpCore.rwLock.isWriteLocked) return
        // tryLock does not wait, so a run that finds the lock held by readers or another writer
        // simply ends.
        if (!HttpCore.rwLock.writeLock().tryLock()) return
        LogUtils.tag("HttpCore").d("request = InitWorker")
        try {
            var client: OkHttpClient
            var cacheLoaded: Boolean
            OkHttpClient.Builder().run {
                interceptors?.forEach {
                    if (it !is HostInterceptor) {
                        this.addInterceptor(it)
                    }
                }
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(10, TimeUnit.SECONDS)
                retryOnConnectionFailure(true)
                client = build()
                // This is set before any network work, so it is true even if the download later
                // fails.
                HttpCore.requested = true
                cacheLoaded = loadCache()
                // With a usable cache, readers are let through at once while the download still
                // runs.
                if (cacheLoaded && HttpCore.rwLock.isWriteLocked) {
                    if (HttpCore.rwLock.writeLock().isHeldByCurrentThread) {
                        HttpCore.rwLock.writeLock().unlock()
                        LogUtils.tag("HttpCore").d("request is unlock by cache")
                    }
                }
            }

            val url = HttpUrl.Builder()
                .scheme(scheme).host("api.app-host.example")
                .addPathSegment(path)
                .addPathSegment("dynamicDomain")
                .addPathSegment("domain.json").build()
            val request = Request.Builder().url(url).build()
            val rsp = client.newCall(request).execute()
            if (rsp.isSuccessful) {
                rsp.body()?.let {
                    it.string()?.let { json ->
                        var hosts: String? = null
                        val jsonObject = JSONObject(json)
                        val code = jsonObject.optInt("code")
                        val data = jsonObject.optJSONObject("data")
                        if (code == 0 && data != null) {
                            hosts = data.optString("hosts")
                        }
                        // When a cache was loaded, fresh hosts are only saved, so they take effect
                        // from the cache on a later run.
                        hosts?.let { h ->
                            if (!cacheLoaded) {
                                val hostsObject = JSONObject(h)
                                val keys = hostsObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val domain = hostsObject.optString(key)
                                    val domainUrl = HttpUrl.parse(domain)
                                    if (domainUrl != null) {
                                        Hosts.dynamicHostMap[key] = domainUrl
                                    }
                                }
                            }
                            HostHelper.saveHost(h, HttpCore.context)
                        }
                    }
                }
            }
            // On success string() has already consumed the body, so this mainly releases unread
            // error responses.
            rsp.body()?.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The lock may already have been released after the cache load. Unlocking only while
            // this thread holds it avoids IllegalMonitorStateException.
            if (HttpCore.rwLock.isWriteLocked) {
                if (HttpCore.rwLock.writeLock().isHeldByCurrentThread) {
                    HttpCore.rwLock.writeLock().unlock()
                    LogUtils.tag("HttpCore").d("request is unlock finally")
                }
            }
        }
    }
}
