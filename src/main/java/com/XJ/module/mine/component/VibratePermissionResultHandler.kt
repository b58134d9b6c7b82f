/*
 * Turns a permission request result into the "vibrate_open" preference. The first denied
 * permission sets it false, logs whether it was a plain denial or a never-ask-again denial, and
 * ends the handling. Only when no permission is denied, including for an empty list, is the
 * preference set true.
 */
package com.XJ.module.mine.component

import com.tbruyelle.rxpermissions2.Permission
import com.zm.common.Kue
import configs.sp
import timber.log.Timber

class VibratePermissionResultHandler : (List<Permission>) -> Unit {
    override fun invoke(permissions: List<Permission>) {
        permissions.forEach {
            if (!it.granted) {
                // After a denial, a true rationale flag means the app may ask again, and a false
                // one means never ask again.
                if (it.shouldShowRequestPermissionRationale) {
                    val list = listOf(it.name)
                    list.forEach {
                        Timber.e("requestPermission onFailure$it")
                        with(Kue.kue.sp.edit()) {
                            putBoolean("vibrate_open", false)
                            apply()
                        }
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                } else {
                    val list = listOf(it.name)
                    list.forEach {
                        Timber.e("requestPermission onFailureWithNeverAsk$it")
                        with(Kue.kue.sp.edit()) {
                            putBoolean("vibrate_open", false)
                            apply()
                        }
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")

                }
                // Returning here skips the success write below and any permissions left in the
                // list.
                return
            }
        }
        Timber.e("requestPermission onSuccess")
        with(Kue.kue.sp.edit()) {
            putBoolean("vibrate_open", true)
            apply()
        }
    }
}
