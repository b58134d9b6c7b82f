package com.zm.module.walk.data

/**
 * 今日已兑换的金币数与每日兑换上限
 */
data class CanExchangeCoin(val received: Int, val limit: Int)
