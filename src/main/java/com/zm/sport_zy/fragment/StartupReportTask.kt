package com.zm.sport_zy.fragment

import datareport.DataReporter

internal object StartupReportTask : Runnable {
    override fun run() {
        DataReporter.reportEvent("o", mutableListOf("2"))
    }

}

// DataReporter has no reportEvent yet: the event [en] sent as its own sub-event, like DataReporter.reportDaily
internal fun DataReporter.reportEvent(en: String, params: MutableList<String>) = report(en, en, params)
