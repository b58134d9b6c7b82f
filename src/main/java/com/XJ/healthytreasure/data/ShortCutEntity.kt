/*
 * Immutable shortcut record with text, icon and target URLs, a sort key and an id; every field is
 * required.
 */
package com.XJ.healthytreasure.data

data class ShortCutEntity(
    val text: String,
    val icon_url: String,
    val target_url: String,
    val sort: Int,
    val id: Int
)
