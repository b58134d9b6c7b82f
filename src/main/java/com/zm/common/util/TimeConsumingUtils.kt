/*
 * Measures the time between two calls to time with the same key, only in debug builds. The first
 * call stores a start time. The second stores an end time, logs the difference and clears both
 * entries.
 */
package com.zm.common.util

import android.util.Log
import com.zm.module_common.BuildConfig

/**
 * Holds start times by key, plus each key's second-call time under a derived key.
 */
private val timemap = LinkedHashMap<String, Long>()

/**
 * 耗时记录工具，仅在 DEBUG 下生效：同一 key 第一次调用记录开始时间，第二次调用输出耗时
 */
fun time(key: String) {
    if (BuildConfig.DEBUG) {
        if (timemap.containsKey(key).not()) {
            timemap[key] = System.currentTimeMillis()
        } else {
            timemap["{$key}_next"] = System.currentTimeMillis()
            computeTime(key)
        }
    }
}


private fun computeTime(key: String) {
    if (timemap.containsKey(key) && timemap.containsKey("{$key}_next")) {
        val time = timemap["{$key}_next"]!! - timemap[key]!!
        Log.d("${key}_TimeConsumingUtils", "${key}耗时:" + time)
        // Removing both entries lets the next call with this key start a new measurement.
        timemap.remove(key)
        timemap.remove("{$key}_next")
    }
}
