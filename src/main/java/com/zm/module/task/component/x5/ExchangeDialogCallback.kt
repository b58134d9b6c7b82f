package com.zm.module.task.component.x5

import helpers.DataReportHelper

internal class ExchangeDialogCallback(private val type: Int) : Function0<Unit> {
    override fun invoke() {
        ZmX5WebViewHelper.exchangeDialog.showExchangeAd(type)
        DataReportHelper.instance.report(
            "extra_gold_coins",
            mapOf("campaign_id" to "lottery")
        )
    }
}
