/*
 * Plain data holder for one record of integer settings and two timestamp strings.
 */
package com.zm.sdk_badge.config

data class BradgeConfig(
    val created_at: String,
    val delay: Int,
    val id: Int,
    val max: Int,
    val min: Int,
    val rate: Int,
    val updated_at: String
)
