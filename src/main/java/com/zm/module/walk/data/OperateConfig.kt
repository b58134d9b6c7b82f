package com.zm.module.walk.data

data class OperateConfig(
    val uid: Int,//用户id
    val pop_id: Int,//弹窗id
    val pop_type: Int,//弹窗类型
    val pic: String,//弹窗图片
    val url: String,//跳转地址
    val coin: Int,//奖励金币
    val pop_style: Int,//任务完成弹窗样式
    val ad_pos: String,//广告位置id
    val popup_time_type: Int,//时间段类型
    val popup_frequency: Int, //弹窗频率
    val popup_interval: Long,//弹窗间隔
    val popup_period: MutableList<OperateConfigPeriod>?,//弹窗时段
    val close_btn: Int? = 0 //关闭按钮配置
)
