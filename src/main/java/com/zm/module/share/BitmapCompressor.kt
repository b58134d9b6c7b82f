package com.zm.module.share

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * 把图片压缩到不超过 maxBytes 字节的 JPEG（微信缩略图限 32KB）
 */
object BitmapCompressor {
    fun compressBitmap(bitmap: Bitmap, maxBytes: Int): ByteArray {
        var bmp = bitmap
        var quality = 100
        while (true) {
            val bos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos)
            val bytes = bos.toByteArray()
            if (bytes.size <= maxBytes || (quality <= 10 && bmp.width <= 1)) return bytes
            if (quality > 10) {
                quality -= 10
            } else {
                bmp = Bitmap.createScaledBitmap(bmp, maxOf(1, bmp.width / 2), maxOf(1, bmp.height / 2), true)
            }
        }
    }
}
