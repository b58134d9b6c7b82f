/*
 * Builds the fixed set of personal menu entries. Each entry gets a title, a route path and an
 * icon, and two of them also get a url argument.
 */
package com.zm.sport_zy.mine

import com.XJ.module.mine.model.MinelistEntity
import com.zm.sport_zy.R

import configs.H5

/**
 * Returns a new list on each call, in display order: personal info, body data, contact us, clear
 * cache, settings.
 */
fun createMineMenu(): ArrayList<MinelistEntity> {
    val menuList = arrayListOf<MinelistEntity>()
    val mineInfo = MinelistEntity() //个人信息
    val userData = MinelistEntity() //身体数据
    val feedback = MinelistEntity() //联系我们
    val clearCache = MinelistEntity() //清除缓存
    val settings = MinelistEntity() //设置

    mineInfo.title = "个人信息"
    mineInfo.router = "/module_mine/index/mycenter"
    mineInfo.icon = R.drawable.hw_mine_icon0
    menuList.add(mineInfo)

    userData.title = "身体数据"
    userData.router = "/module_task/index"
    // Entries that open a page pass its address under the url key of map.
    userData.map = mapOf("url" to H5.USER_BMI_URL)
    userData.icon = R.drawable.ic_data
    menuList.add(userData)


    feedback.title = "联系我们"
    feedback.router = "/module_mine/index/help"
    feedback.map = mapOf("url" to H5.FEEDBACK_URL)
    feedback.icon = R.drawable.ic_feedback
    menuList.add(feedback)


    clearCache.title = "清除缓存"
    // Clear cache and settings share one route and icon and differ only in title.
    clearCache.router = "/module_mine/index/setting"
    clearCache.icon = R.drawable.ic_shezhi
    menuList.add(clearCache)


    settings.title = "设置"
    settings.router = "/module_mine/index/setting"
    settings.icon = R.drawable.ic_shezhi
    menuList.add(settings)


    return menuList
}
