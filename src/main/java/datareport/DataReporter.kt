package datareport

import helpers.DataReportHelper

/**
 * 大数据 v2 打点：事件 en、子事件 en_sub 与参数，入库后按批上报
 */
object DataReporter {

    fun report(en: String, subEn: String, params: List<String>) {
        DataReportHelper.reporter.reportSubEvent(en, subEn, params, true)
    }

    fun report(subEn: String, params: List<String> = emptyList()) = report("app", subEn, params)

    fun reportWalk(subEn: String) = report("walk", subEn, emptyList())

    fun reportFloat(subEn: String) = report("float", subEn, emptyList())

    fun reportBubble(subEn: String) = report("bubble", subEn, emptyList())

    fun reportPop(subEn: String, popId: String) = report("pop", subEn, listOf(popId))

    fun reportDaily(channel: String, mac: String) = report("daily", "daily", listOf(channel, mac))
}
