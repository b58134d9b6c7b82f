package com.zm.module.task.component

import datareport.DataReporter
import helpers.EventTracker

internal class SignInDoubleClickListener(private val type: Int) : () -> Unit {

    override fun invoke() {
        ZmX5WebViewHelper.doubleDialog.handleDoubleClick(type)
        EventTracker.track(
            "user_action",
            listOf("null", "zz_sign_pop_double_click", "null", "null")
        )
        DataReporter.report("pd_c")
    }
}
