/*
 * Logs a fixed error line under the "Permissions" tag whenever a throwable arrives.
 */
package com.XJ.module.mine.component

import timber.log.Timber

/**
 * A singleton function object, so it can be passed as an error callback.
 */
object PermissionErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }

}
