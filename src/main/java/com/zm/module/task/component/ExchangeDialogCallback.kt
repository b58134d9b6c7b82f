package com.zm.module.task.component

import helpers.DataReportHelper

class ExchangeDialogCallback(private val type: Int) : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.exchangeDialog.setType(type)
        DataReportHelper.instance.report("extra_gold_coins", mapOf("campaign_id" to "lottery"))
    }
}
