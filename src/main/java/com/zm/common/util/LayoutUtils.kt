package com.zm.common.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

object LayoutUtils {
    /** Clips the view to a rounded rectangle of the radius in pixels. */
    fun setClipViewCornerRadius(view: View, radius: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        view.clipToOutline = true
    }
}
