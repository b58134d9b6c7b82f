package com.zm.sport_zy.bean

/** A saved run (`walk/huawei/recordList`): day, distance, duration in seconds and calories. */
data class RecordEntity(
    var date: String = "",
    var kilometres: String = "",
    var duration: String = "",
    var calories: String = ""
)
