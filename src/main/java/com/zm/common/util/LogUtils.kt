package com.zm.common.util

import android.content.Context
import com.zm.module_common.BuildConfig
import timber.log.Timber

object LogUtils {

    fun tag(tag: String): Timber.Tree = Timber.tag(tag)

    /** Logs in debug builds. */
    fun logAuto(context: Context) {
        setLogEnable(context, BuildConfig.DEBUG)
    }

    fun setLogEnable(context: Context, enable: Boolean) {
        Timber.uprootAll()
        if (enable) Timber.plant(Timber.DebugTree())
    }
}
