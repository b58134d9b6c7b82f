package com.zm.module.share.data

/**
 * @description 获取分享二维码参数
 */
data class NewShareQrcodeEntity(
    val switch:Int = 1,
    val data: Entity
)
