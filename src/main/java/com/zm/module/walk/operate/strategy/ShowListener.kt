/*
 * Adapts a Kotlin callback to Android's show listener by calling the show lambda.
 */
package com.zm.module.walk.operate.strategy

import android.content.DialogInterface

internal class ShowListener(private val dismiss: () -> Any, private val show: () -> Any) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        show()
    }
}
