package com.zm.module.task.component.x5

import datareport.DataReporter
import helpers.EventTracker

internal class SignInCallback(private val type: Int) : () -> Unit {

    override fun invoke() {
        ZmX5WebViewHelper.doubleDialog.onDoubleClick(type)
        EventTracker.track(
            "user_action",
            listOf("null", "zz_sign_pop_double_click", "null", "null")
        )
        DataReporter.report("pd_c")
    }
}
