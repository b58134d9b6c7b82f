package com.zm.sport_zy.bean

/** One day of the week strip: week-day name, day of month, lunar day. */
class WeekDateEntity {
    var weekName: String = ""
    var day: String = ""
    var lunarDay: String = ""
    var isSelected: Boolean = false
    var isToday: Boolean = false
}
