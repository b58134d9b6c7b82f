/*
 * Runs lambdas on a shared pool of two scheduled threads that is created on first use. A task can
 * run once after a delay, at once, or in a repeating loop.
 */
package com.zm.common.util

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object ZMThreadUtils {

    @JvmStatic
    fun runDelayInSubThread(delayMill: Long, task: () -> Unit) {
        scheduleExecutors.schedule({
            task.invoke()
        }, delayMill, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runNowInSubThread(task: () -> Unit) {
        scheduleExecutors.schedule({
            task.invoke()
        }, 0, TimeUnit.SECONDS)
    }

    @JvmStatic
    fun runLoopInSubThread(delayMill: Long, task: () -> Unit) {
        scheduleExecutors.schedule({
            try {
                task.invoke()
            } finally {
                // Rescheduling in finally keeps the loop going even when the task throws. Each run
                // starts delayMill after the previous one ends.
                runLoopInSubThread(delayMill, task)
            }
        }, delayMill, TimeUnit.MILLISECONDS)
    }

    private val scheduleExecutors: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(2)
    }
}
