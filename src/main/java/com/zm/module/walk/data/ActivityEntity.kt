package com.zm.module.walk.data

/**
 * 运营活动（首页热门、轮播、横幅）
 */
data class ActivityEntity(
    val link: String = "",//跳转地址
    val campaign_id: String = "",//活动id
    val img: String = "",//活动图片
    val name: String = ""//活动名称
)
