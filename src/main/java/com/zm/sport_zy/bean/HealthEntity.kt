package com.zm.sport_zy.bean

/** A food or a meal eaten: name, picture, calories (kcal) and the time it was added. */
data class HealthEntity(
    var name: String = "",
    var img: Int = 0,
    var kcal: Float = 0f,
    var addTime: String = ""
)
