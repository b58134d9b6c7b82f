package com.zm.module.share.data

import com.zm.module.task.data.ShareQrcodeEntity

/**
 * @description 获取分享二维码参数
 */
data class NewShareQrcodeEntity(
    val switch:Int = 1,
    /** 部分分享类型参数 */
    val data: ShareQrcodeEntity
)
