package com.zm.sport_zy.bean

/** One clock-in habit: its place in the list, name, whether today is clocked, the end of the clocked day and the days in a row. */
data class ClockEntity(
    var index: Int = 0,
    var name: String = "",
    var checked: Boolean = false,
    var time: Long = 0L,
    var count: Int = 0
)
