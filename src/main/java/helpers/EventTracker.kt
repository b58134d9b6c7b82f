package helpers

/**
 * 用户行为打点：事件 act，子事件为参数中的动作名（第二项，没有参数时为页面），参数记为 p1..pN，入库后按批上报
 */
object EventTracker {

    val instance: EventTracker get() = this

    fun track(act: String, params: List<String?>, page: String = "") {
        DataReportHelper.reporter.reportSubEvent(act, params.getOrNull(1) ?: page, params, true)
    }
}
