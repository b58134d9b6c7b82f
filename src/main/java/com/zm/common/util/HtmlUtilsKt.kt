/*
 * Provides two String extensions that behave the same, both delegating to HtmlUtils.fromHtml.
 */
@file:JvmName("HtmlUtilsKt")

package com.zm.common.util

import android.text.Spanned

fun String.toHtml(): Spanned {
    return HtmlUtils.fromHtml(this)
}

fun String.fromHtml(): Spanned {
    return HtmlUtils.fromHtml(this)
}
