/*
 * Adapts a Kotlin callback to Android's dismiss listener by calling the dismiss lambda.
 */
package com.zm.module.walk.operate.strategy

import android.content.DialogInterface

internal class DismissListener(private val dismiss: () -> Any, private val show: () -> Any) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        dismiss()
    }
}
