/*
 * Builds the row lists for the mine screens. buildMineMenu returns fixed navigation rows, and
 * buildMenuList turns a UserInfoEntity into profile rows whose image, text and optional router
 * depend on its fields and on flags in Constants. JvmName lets Java call these functions as static
 * methods of MineMenuBuilder.
 */
@file:JvmName("MineMenuBuilder")

package com.XJ.module.mine.helper

import app.MyApplication
import com.XJ.module.mine.R
import com.XJ.module.mine.model.MinelistEntity
import com.zm.common.util.WidgetProviderUtils
import configs.Constants
import configs.H5
import data.UserInfoEntity
import java.util.ArrayList

/**
 * Four rows always appear in this order. A fifth widget row, which has no router, is appended only
 * when no widget provider is found.
 */
fun buildMineMenu() : ArrayList<MinelistEntity> {
    var list: ArrayList<MinelistEntity> = ArrayList()
    val footH5 = MinelistEntity()
    val bodyData = MinelistEntity()
    val onleFeedback  = MinelistEntity()
    val setting = MinelistEntity()
    val gadgets = MinelistEntity()

    footH5 .title= "步数统计"
    footH5 .router= "/module_task/page"
    footH5.map= mapOf("url" to H5.STEP_COUNT_URL)
    footH5 .icon= R.drawable.ic_jilu
    list.add(footH5)

    bodyData .title= "身体数据"
    bodyData .router= "/module_task/index"
    bodyData .map= mapOf("url" to H5.USER_BMI_URL)
    bodyData .icon= R.drawable.ic_data
    list.add(bodyData)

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

fun buildMenuList(userInfoEntity: UserInfoEntity):ArrayList<MinelistEntity>{
    val menuList = ArrayList<MinelistEntity>()
    val avatarItem = MinelistEntity()
    val userNameItem = MinelistEntity()
    val inviteCodeItem = MinelistEntity()
    val phoneItem = MinelistEntity()
    val wechatItem = MinelistEntity()
    // The let block yields Unit, so the elvis branch runs only when head_img is null. Either a
    // null or an empty value falls back to a drawable chosen by Constants.SEX: 1 gives the male
    // image and any other value the female one.
    avatarItem.apply {
        userInfoEntity.head_img?.let {
            if (it.isNotEmpty()){
                rightImg = it
            }else{
                rightImgResId = if (Constants.SEX == 1) R.drawable.img_head_man else R.drawable.img_head_woman
            }
        }?:apply {
            rightImgResId = if (Constants.SEX == 1) R.drawable.img_head_man else R.drawable.img_head_woman
        }
        title = "头像"
        showImgArrow = false
    }
    menuList.add(avatarItem)
    userNameItem.apply {
        title = "用户名"
        rightText = userInfoEntity.user_name
        showImgArrow = false
    }
    menuList.add(userNameItem)
    inviteCodeItem.apply {
        title = "我的邀请码"
        // inviteCode must be non-null, because the !! throws even when the row is later left out
        // during review state.
        rightText = userInfoEntity.inviteCode!!
        showImgArrow = false
    }
    if (!Constants.DYNAMIC_REVIEW_STATE){
        menuList.add(inviteCodeItem)
    }
    // Only an unbound phone row, meaning bingPhone is null or empty, gets a router to the phone
    // login page; a bound row has no router.
    phoneItem.apply {
        title = "手机号"
        userInfoEntity.bingPhone?.let {
            if (it.isNotEmpty()){
                rightText = "已绑定"
            }else{
                rightText = "未绑定"
                router = "/module_mine/index/phonelogin"
            }
        }?:apply {
            rightText = "未绑定"
            router = "/module_mine/index/phonelogin"
        }
    }
    menuList.add(phoneItem)
    // Uses the same null-or-empty test as the phone row, but no router is set in either case.
    wechatItem.apply {
        title = "微信"
        userInfoEntity.bingWx?.let {
            if (it.isNotEmpty()) {
                this.rightText = "已绑定"
            } else {
                this.rightText = "未绑定"
            }
        }?:apply {
            this.rightText = "未绑定"
        }
    }
    menuList.add(wechatItem)
    return menuList
}
