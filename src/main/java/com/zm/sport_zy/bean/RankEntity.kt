package com.zm.sport_zy.bean

/** A user on today's walking rank (`walk/huawei/rankList`). */
data class RankEntity(
    var headimgurl: String? = null,
    var nickname: String? = null,
    var step: Long = 0L
)
