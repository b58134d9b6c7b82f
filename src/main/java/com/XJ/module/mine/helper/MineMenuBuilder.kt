@file:JvmName("MineMenuBuilder")

package com.XJ.module.mine.helper

import app.MyApplication
import com.XJ.module.mine.R
import com.XJ.module.mine.model.MinelistEntity
import com.zm.common.util.WidgetProviderUtils
import configs.H5
import java.util.ArrayList

fun buildMineMenu() : ArrayList<MinelistEntity> {
    var list: ArrayList<MinelistEntity> = ArrayList()
    val footH5 = MinelistEntity()
    val health花 = MinelistEntity()
    val onleFeedback  = MinelistEntity()
    val setting = MinelistEntity()
    val gadgets = MinelistEntity()

    footH5 .title= "步数统计"
    footH5 .router= "/module_task/page"
    footH5.map= mapOf("url" to H5.STEP_COUNT_URL)
    footH5 .icon= R.drawable.ic_jilu
    list.add(footH5)

    health花 .title= "身体数据"
    health花 .router= "/module_task/index"
    health花 .map= mapOf("url" to H5.USER_BMI_URL)
    health花 .icon= R.drawable.ic_data
    list.add(health花)

    onleFeedback.title= "我的客服"
    onleFeedback.router= "/module_task/index"
    onleFeedback.map = mapOf("url" to H5.FEEDBACK_URL)
    onleFeedback.icon= R.drawable.ic_onle_feedback
    list.add(onleFeedback)

    setting.title = "设置"
    setting.router = "/module_mine/index/setting"
    setting.icon= R.drawable.ic_shezhi
    list.add(setting)

    if (!WidgetProviderUtils.checkHasWidgetProvider(MyApplication.instance)) {
        gadgets.title = "记步小工具"
        gadgets.icon = R.drawable.ic_widget
        list.add(gadgets)
    }

    return list
}
