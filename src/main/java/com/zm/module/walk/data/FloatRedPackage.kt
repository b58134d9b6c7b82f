/*
 * Holds one floating red package entry: img, position, is_get and coin.
 */
package com.zm.module.walk.data

import data.BaseEntity

data class FloatRedPackage(
    val img: String,
    val position: Int,
    val is_get: Int,
    val coin: Int
) : BaseEntity()
