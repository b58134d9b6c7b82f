package com.zm.module.task.data

/**
 * 小游戏奖励：本次获得的金币
 */
data class GameCoinEntity(
    val coin: Int
)
