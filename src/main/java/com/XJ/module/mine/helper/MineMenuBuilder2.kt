package com.XJ.module.mine.helper

import com.XJ.module.mine.R
import com.XJ.module.mine.model.MinelistEntity
import configs.Constants
import data.UserInfoEntity

fun buildMenuList(userInfoEntity: UserInfoEntity):ArrayList<MinelistEntity>{
    val menuList = ArrayList<MinelistEntity>()
    val minelistEntity1 = MinelistEntity()
    val minelistEntity2 = MinelistEntity()
    val minelistEntity3 = MinelistEntity()
    val minelistEntity4 = MinelistEntity()
    val minelistEntity5 = MinelistEntity()
    minelistEntity1.apply {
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
    menuList.add(minelistEntity1)
    minelistEntity2.apply {
        title = "用户名"
        rightText = userInfoEntity.user_name
        showImgArrow = false
    }
    menuList.add(minelistEntity2)
    minelistEntity3.apply {
        title = "我的邀请码"
        rightText = userInfoEntity.inviteCode!!
        showImgArrow = false
    }
    if (!Constants.DYNAMIC_REVIEW_STATE){
        menuList.add(minelistEntity3)
    }
    minelistEntity4.apply {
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
    menuList.add(minelistEntity4)
    minelistEntity5.apply {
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
    menuList.add(minelistEntity5)
    return menuList
}
