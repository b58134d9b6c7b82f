package com.XJ.healthytreasure.component

import app.MyApplication
import com.zm.common.util.LogUtils
import datareport.DataReporter
import helpers.DataReportHelper
import helpers.EventTracker

internal object OnlineReportTask : () -> Unit {

    override fun invoke() {
        LogUtils.tag("report online").d("MainFragment 冷启动 onLine 上报 ")
        DataReportHelper.report("", mapOf(
                "campaign_id" to "app_active"
        ))
        EventTracker.track("online", emptyList(),"View:MainFragment")
        DataReporter.report("o", listOf("1"))
        MyApplication.initSdks()
    }
}
