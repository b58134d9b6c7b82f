/*
 * Pairs a status code with a nullable, mutable FloatRedPackage list.
 */
package com.zm.module.walk.data

data class FloatRedPackageList(
    val status: Int,
    val list: MutableList<FloatRedPackage>?
)
