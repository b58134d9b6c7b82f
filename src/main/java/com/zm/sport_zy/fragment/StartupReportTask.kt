package com.zm.sport_zy.fragment

import datareport.DataReporter

/** Posted by ZyMainFragment 3 s after it first shows: reports the event "o" as its own sub-event, with "2". */
internal object StartupReportTask : Runnable {
    /**
     * Holds no state, so posting this one instance again is harmless.
     */
    override fun run() {
        DataReporter.report("o", "o", mutableListOf("2"))
    }

}
