package com.zm.module.task.component

import timber.log.Timber

/**
 * 权限请求错误回调
 */
@Suppress("unused")
private object PermissionErrorLogger : (Throwable) -> Unit {
    override fun invoke(errorInfo: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }
}
