package com.zm.module.task.component

import datareport.DataReporter
import helpers.EventTracker
import kotlin.jvm.functions.Function0

internal class WVJBWebViewHelperSignInShowDialog1(private val type: Int) : Function0<Unit> {
    override fun invoke() {
        click()
    }

    private fun click() {
        WVJBWebViewHelper.doubleDialog.onDoubleClick(type)

        EventTracker.trackEvent("user_action", listOf("null", "zz_sign_pop_double_click", "null", "null"))
        DataReporter.reportEvent("pd_c")
    }
}
