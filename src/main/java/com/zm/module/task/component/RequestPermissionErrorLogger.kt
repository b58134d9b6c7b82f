/*
 * Logs a fixed error under the Permissions tag, and the throwable itself never appears in the
 * message.
 */
package com.zm.module.task.component

import timber.log.Timber

/**
 * 权限请求错误回调
 */
object RequestPermissionErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Timber.tag("Permissions").e("requestPermission onError")
}
