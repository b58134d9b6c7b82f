package com.zm.module.task.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.zm.common.router.KueRouter
import com.zm.common.util.ScreenUtils
import com.zm.module.share.ShareUntil
import com.zm.module.task.R
import com.zm.module.task.data.ShareQrcodeEntity

import configs.Constants

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

import wendu.webviewjavascriptbridge.WVJBWebView

internal class ShareQrcodeObserver(val webview: WVJBWebView) : Observer<ShareQrcodeEntity> {

    override fun onChanged(entity: ShareQrcodeEntity?) {
        GlobalScope.launch {
            try {
                val bgFile = ShareUntil.downloadImageFile(entity!!.bg_img)
                val bgBytes = bgFile.readBytes()
                val bgBitmap =
                    BitmapFactory.decodeByteArray(
                        bgBytes, 0,
                        bgBytes.size
                    )

                val logoFile = ShareUntil.downloadImageFile(entity.logo_img)
                val logoBytes = logoFile.readBytes()

                val logo = BitmapFactory.decodeByteArray(
                    logoBytes, 0,
                    logoBytes.size
                )

                var context = KueRouter.context
                var domain = entity.domain

                var bmp: Bitmap? = null
                try {

                    val root = LayoutInflater.from(context).inflate(R.layout.layout_container, null) as FrameLayout
                    root.measure(
                        ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight()
                    )
                    root.layout(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    root.background = BitmapDrawable(context!!.resources, bgBitmap)

                    root.findViewById<TextView>(R.id.invitation_code).text =
                        context.resources.getString(R.string.mine_invite_code, Constants.INVITE_CODE)

                    val contentText = "$domain/stepByDay?invitationCode=${Constants.INVITE_CODE }&channelCode=b00022"
                    val qrWidth = ScreenUtils.dpToPxInt(200f)
                    val qrHeight = ScreenUtils.dpToPxInt(200f)
                    var logoBitmap = logo

                    var bmpQRCode: Bitmap? = null
                    try {

                        val logoHalfWidth = qrWidth / 8
                        val logoHalfHeight = qrHeight / 8

                        val hints = HashMap<EncodeHintType, Any>()
                        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H// 设置二维码容错率
                        hints[EncodeHintType.MARGIN] = 0 // 设置二维码边的空度，非负数

                        val bitMatrix = com.google.zxing.qrcode.QRCodeWriter()
                            .encode(contentText, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints)

                        val bmWidth = bitMatrix.width
                        val bmHeight = bitMatrix.height

                        val halfW = bmWidth / 2
                        val halfH = bmHeight / 2

                        val m = Matrix()
                        val sx = 2 * logoHalfWidth.toFloat() / logoBitmap.width
                        val sy = 2 * logoHalfHeight.toFloat() / logoBitmap.height
                        m.setScale(sx, sy)// 设置缩放信息
                        // 将logo图片按martix设置的信息缩放
                        logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.width, logoBitmap.height, m, false)

                        val pixels = IntArray(qrWidth * qrHeight)
                        for (y in 0 until qrHeight) {
                            for (x in 0 until qrWidth) {
                                if (x > halfW - logoHalfWidth && x < halfW + logoHalfWidth
                                    &&
                                    y > halfH - logoHalfHeight && y < halfH + logoHalfHeight
                                ) {
                                    //该位置用于存放图片信息
                                    pixels[y * qrWidth + x] = logoBitmap.getPixel(
                                        x - halfW + logoHalfWidth,
                                        y - halfH + logoHalfHeight
                                    )
                                } else {
                                    if (bitMatrix.get(x, y)) {
                                        pixels[y * qrWidth + x] = Color.BLACK
                                    } else {
                                        pixels[y * qrWidth + x] = Color.WHITE
                                    }
                                }
                            }
                        }

                        bmpQRCode = Bitmap.createBitmap(
                            pixels, 0, qrWidth, qrWidth,
                            qrHeight, Bitmap.Config.ARGB_8888
                        )
                    } catch (e: WriterException) {
                        e.printStackTrace()
                    }
                    val imgQRCode = root.findViewById<ImageView>(R.id.img_QRCode)
                    imgQRCode.setImageBitmap(bmpQRCode)

                    bmp = Bitmap.createBitmap(
                        ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888
                    )
                    val c = Canvas(bmp)
                    c.drawFilter =
                        PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    root.draw(c)

                } catch (t: Exception) {
                    Timber.tag("WXInvitation").e(t)
                }
                if (webview.isAttachedToWindow) {
                    if (bmp != null) {
                        ShareUntil.shareBitmapToWx(bmp)
                    }
                }
            } catch (t: Throwable) {
                Timber.e("Create SharePicture fail:${t.message}")
            }
        }
    }
}
