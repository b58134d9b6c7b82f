package com.zm.common.util

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.widget.TextView

/**
 * @Description  textView文字颜色纵向渐变
 * @param textStr 文字
 * @param startColor 渐变开始颜色
 * @param endColor 渐变结束颜色
 * @param type
 *   0 　　Shader.TileMode.CLAMP 渐变颜色边界颜色填充（只有首末尾颜色填充）
 *   其他 　　Shader.TileMode.REPEAT 渐变颜色边界颜色重复重复叠加
 */
fun TextView.setTextColorShade(
    textStr: String,
    startColor: String,
    endColor: String,
    type: Int? = 0
) {
    text = textStr
    val textSize: Float = paint.textSize
    val start = Color.parseColor(startColor)
    val end = Color.parseColor(endColor)
    //  TileMode= CLAMP就是重复最后一个color来填充剩下的区域,REPEAT就是在横向或者纵向上重复这个shader的内容(redo 叠加)
    val mode = when (type) {
        0 -> Shader.TileMode.CLAMP
        else -> Shader.TileMode.REPEAT
    }
    val mLinearGradient =
        LinearGradient(0f, 0f, 0f, textSize, start, end, mode)
    paint.shader = mLinearGradient
    invalidate()
}
