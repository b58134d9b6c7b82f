package com.zm.common.util

object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
