/*
 * Stores the application context and starts the InitWorker on AsyncTask's shared thread pool. The
 * worker is also kept in initWorker, so HostInterceptor can run it directly. The rwLock and
 * requested flag are shared with HostInterceptor to coordinate access to the host maps.
 */
package com.zm.common.repository.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import okhttp3.Interceptor
import java.util.concurrent.locks.ReentrantReadWriteLock

class HttpCore {
    companion object {
        var initWorker: InitWorker? = null
        internal val rwLock = ReentrantReadWriteLock()
        var requested = false
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        fun create(context: Context, interceptors: List<Interceptor>) {
            // Keeping the application context rather than an activity avoids holding an activity
            // in a static field.
            this.context = context.applicationContext
            val worker = InitWorker(interceptors)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(worker)
            // The worker is assigned after it is queued, so it may already be running before
            // initWorker is set.
            initWorker = worker
        }
    }
}
