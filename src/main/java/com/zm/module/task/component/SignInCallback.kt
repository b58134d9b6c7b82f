package com.zm.module.task.component

import datareport.DataReporter
import helpers.EventTracker

internal class SignInCallback(private val type: Int) : Function0<Unit> {
    override fun invoke() {
        click()
    }

    private fun click() {
        WVJBWebViewHelper.doubleDialog.onDoubleClick(type)

        EventTracker.track("user_action", listOf("null", "zz_sign_pop_double_click", "null", "null"))
        DataReporter.report("pd_c")
    }
}
