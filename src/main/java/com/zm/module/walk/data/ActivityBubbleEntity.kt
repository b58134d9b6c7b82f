package com.zm.module.walk.data

/**
 * 活动气泡
 */
data class ActivityBubbleEntity(
    val img_url: String = "",
    val activity_name: String = "",
    val url: String? = null,
    val url_type: Int = 0,//1: app 内路由
    val campaign_id: String? = null
)
