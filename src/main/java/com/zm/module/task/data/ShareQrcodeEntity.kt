/*
 * Holds one record as nine required, non-null, read-only properties; equality and copy use all
 * nine.
 */
package com.zm.module.task.data

data class ShareQrcodeEntity(
    val bg_img: String,
    val channel: String,
    val created_at: String,
    val id: Int,
    val logo_img: String,
    val status: Int,
    val updated_at: String,
    val version: String,
    val domain:String
)
