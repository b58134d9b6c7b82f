/*
 * Serializable menu-row settings; every property has a default, so any subset can be passed by
 * name.
 */
package com.XJ.module.mine.model

import java.io.Serializable

/**
 * Defaults include showImgArrow true, needLogin false and map null.
 */
data class MinelistEntity(
    var title: String = "菜单标题",
    var icon: Int = 0,
    var rightImg:String = "",
    var rightImgResId:Int = 0,
    var rightText:String = "",
    var showImgArrow:Boolean = true,
    var router: String = "",
    var url: String = "",
    var money: String = "",
    var messageCount: Int = 0,
    var map: Map<String, Any>? = null,
    var needLogin : Boolean = false,
):Serializable
