package com.zm.sport_zy.bean

/** The answer to `walk/huawei/addRecord`: the user's place on today's rank. */
data class RecordResEntity(
    var ranging: Int? = null
)
