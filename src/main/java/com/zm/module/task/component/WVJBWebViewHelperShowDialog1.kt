package com.zm.module.task.component

import helpers.DataReportHelper

class WVJBWebViewHelperShowDialog1(private val type: Int) : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.exchangeDialog.setType(type)
        DataReportHelper.instance.reportEvent("extra_gold_coins", mapOf("campaign_id" to "lottery"))
    }
}
