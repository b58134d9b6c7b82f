/*
 * Interface pairing a badge update, given a number and icon, with a reset.
 */
package com.zm.sdk_badge.adapter

import android.content.Context

interface BadgeAdapter {
    fun updateBadge(context: Context, num:Int,icon:Int,currentActivity:String)
    fun resetBadge(context: Context,currentActivity:String)
}
