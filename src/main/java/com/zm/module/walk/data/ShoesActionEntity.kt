/*
 * Describes the user's current shoe: days since install, level, image, top tips, whether it can
 * upgrade, and a list of upgrade images.
 */
package com.zm.module.walk.data

data class ShoesActionEntity(
        //距离用户安装当前app天数
        val app_days: Int,
        //用户当前鞋子等级
        val level: Int,
        //用户当前鞋子图片
        val img: String,
        //顶部tips
        val tips: String,
        //是否可以升级
        val upgrade: Boolean,
        val upgrade_img: List<String>
)
