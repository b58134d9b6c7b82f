/*
 * Summarises the user's shoes: current level, image, upgrade flag, reward count, and app and shoe
 * day counts.
 */
package com.zm.module.walk.data

data class ShoesInfoEntity(
        val app_days: Int,
        val current_level: Int,
        val img: String,
        val is_upgrade: Boolean,
        val reward_count: Int,
        val shoes_days: Int
)
