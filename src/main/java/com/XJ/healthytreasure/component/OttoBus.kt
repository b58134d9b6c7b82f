package com.XJ.healthytreasure.component

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import repository.WeatherRepository

/** SP 键：到这个时间（毫秒）后天气需要重新拉取 */
const val WEATHER_TIME = "weather_time"

/** 请求刷新当前城市的天气 */
class WeatherUpdate

/** 请求刷新黄历与活动配置 */
class CalendarUpdate

/** 桌面小组件的事件总线，天气与黄历的刷新由 WeatherRepository 接收 */
object OttoBus : Bus(ThreadEnforcer.ANY) {
    init {
        register(WeatherRepository)
    }
}
