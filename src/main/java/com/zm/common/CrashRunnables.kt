package com.zm.common

import android.os.Looper
import com.tencent.bugly.crashreport.CrashReport
import com.zm.common.util.LogUtils

/** Keeps the main looper running after an uncaught exception, which is reported instead of ending the app. */
class DoneCrashRunnable : Runnable {
    override fun run() {
        while (true) {
            try {
                Looper.loop()
            } catch (e: Throwable) {
                CrashReportRunnable(e).run()
            }
        }
    }
}

/** Reports a caught crash to Bugly. */
class CrashReportRunnable(private val throwable: Throwable) : Runnable {
    override fun run() {
        LogUtils.tag("Crash").e(throwable)
        CrashReport.postCatchedException(throwable)
    }
}
