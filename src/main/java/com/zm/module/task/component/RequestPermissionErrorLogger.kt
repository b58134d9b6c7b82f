package com.zm.module.task.component

import timber.log.Timber

object RequestPermissionErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Timber.tag("Permissions").e("requestPermission onError")
}
