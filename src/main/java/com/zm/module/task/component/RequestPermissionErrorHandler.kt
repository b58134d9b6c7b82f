package com.zm.module.task.component

import timber.log.Timber

/**
 * Logs a failed permission request under the "Permissions" tag; nothing else happens.
 */
object RequestPermissionErrorHandler : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        Timber.tag("Permissions").e(it, "requestPermission onError")
    }
}
