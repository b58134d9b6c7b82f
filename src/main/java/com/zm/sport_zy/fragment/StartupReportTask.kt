package com.zm.sport_zy.fragment

import datareport.DataReporter

internal object StartupReportTask : Runnable {
    override fun run() {
        DataReporter.reportEvent("o", mutableListOf("2"))
    }

}
