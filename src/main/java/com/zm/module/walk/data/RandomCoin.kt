package com.zm.module.walk.data

/**
 * 悬浮金币气泡
 */
data class RandomCoin(
    val coin: Int,
    val is_random: Int,//1: 金币数不显示
    val is_get: Int//1: 已领取
)
