package com.zm.module.walk.component

import android.content.Context

/**
 * dp 转 px
 */
object DimensionConvert {
    fun dip2px(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
