package com.zm.module.walk.data

/**
 * 领取金币结果：气泡位置、金币数、是否为翻倍领取
 */
data class AddCoin(val position: Int, val coin: Int, val isDouble: Int)
