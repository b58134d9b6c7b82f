package com.zm.sport_zy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the meal list: a title (breakfast, lunch, dinner) or a food with its picture. */
class FoodEntity(override val itemType: Int) : MultiItemEntity {
    var name: String = ""
    var iconResId: Int? = null
}
