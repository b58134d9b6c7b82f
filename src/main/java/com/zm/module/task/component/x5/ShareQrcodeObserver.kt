package com.zm.module.task.component.x5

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
import com.google.zxing.qrcode.QRCodeWriter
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

internal class ShareQrcodeObserver(private val webview: ZmX5WebView) :
    Observer<ShareQrcodeEntity> {
    override fun onChanged(qrcode: ShareQrcodeEntity?) {
        GlobalScope.launch {
            try {
                val bgImg = ShareUntil.downloadImageFile(qrcode!!.bg_img)
                val bgBitmapArr = bgImg.readBytes()
                val bgBitmap = BitmapFactory.decodeByteArray(bgBitmapArr, 0, bgBitmapArr.size)
                val logoImg = ShareUntil.downloadImageFile(qrcode.logo_img)
                val logoBitmapArr = logoImg.readBytes()
                val logoBitmap = BitmapFactory.decodeByteArray(logoBitmapArr, 0, logoBitmapArr.size)
                val context = KueRouter.context
                var bmp: Bitmap? = null
                try {
                    val container = LayoutInflater.from(context).inflate(R.layout.layout_container, null) as FrameLayout;
                    container.measure(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    container.layout(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    val resources = context!!.resources
                    container.background = BitmapDrawable(resources, bgBitmap)
                    container.findViewById<TextView>(R.id.invitation_code).text = resources.getString(R.string.mine_invite_code, Constants.INVITE_CODE)
                    val textUrl = "${qrcode.domain}/stepByDay?invitationCode=${Constants.INVITE_CODE}&channelCode=b00022"
                    val QR_HEIGHT = ScreenUtils.dpToPxInt(200f)
                    val QR_WIDTH = ScreenUtils.dpToPxInt(200f)
                    var mBitmap = logoBitmap
                    val mWidth = QR_WIDTH / 8
                    val bmpQRCode =
                        try {
                            val hints = HashMap<EncodeHintType, Any>()
                            hints.put(EncodeHintType.CHARACTER_SET, "utf-8")
                            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
                            hints.put(EncodeHintType.MARGIN, 0)//边框距离
                            val bitMatrix =
                                QRCodeWriter().encode(textUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
                            val width = bitMatrix.width;
                            val height = bitMatrix.height;
                            val halfW = width / 2;
                            val halfH = height / 2;
                            //对Logo图片进行缩放
                            val matrix = Matrix();
                            val sx: Float = mWidth * 2f / mBitmap.width;
                            val sy: Float = mWidth * 2f / mBitmap.height;
                            matrix.setScale(sx, sy);
                            mBitmap = Bitmap.createBitmap(
                                mBitmap,
                                0,
                                0,
                                mBitmap.width,
                                mBitmap.height,
                                matrix,
                                false
                            )
                            var pixels: IntArray = IntArray(QR_WIDTH * QR_HEIGHT)
                            //循环，将像素bit放到数组中
                            for (y in 0 until QR_HEIGHT) {
                                for (x in 0 until QR_WIDTH) {
                                    if (x > halfW - mWidth && x < halfW + mWidth && y > halfH - mWidth && y < halfH + mWidth) {
                                        //在有logo或文字进行截中间一块，像素值从logo获取
                                        pixels[y * QR_WIDTH + x] =
                                            mBitmap.getPixel(x - halfW + mWidth, y - halfH + mWidth)
                                    } else {
                                        if (bitMatrix.get(x, y)) {
                                            //像素bit为黑，像素值设置为黑
                                            pixels[y * QR_WIDTH + x] = Color.BLACK;
                                        } else {
                                            //像素bit否则设为白
                                            pixels[y * QR_WIDTH + x] = Color.WHITE;
                                        }
                                    }
                                }
                            }
                            Bitmap.createBitmap(
                                pixels,
                                0,
                                QR_WIDTH,
                                QR_WIDTH,
                                QR_HEIGHT,
                                Bitmap.Config.ARGB_8888
                            )
                        } catch (e: WriterException) {
                            e.printStackTrace();
                            null
                        }
                    container.findViewById<ImageView>(R.id.img_QRCode).setImageBitmap(bmpQRCode)

                    bmp = Bitmap.createBitmap(
                        ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bmp)
                    //抗锯齿并开启位图过滤
                    val setfil: PaintFlagsDrawFilter =
                        PaintFlagsDrawFilter(
                            0,
                            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                        );
                    canvas.setDrawFilter(setfil);
                    container.draw(canvas)
                } catch (e: Exception) {
                    Timber.tag("WXInvitation").e(e)
                }
                if (webview.isAttachedToWindow && bmp != null) {
                    ShareUntil.shareBitmapToWx(bmp)
                }
            } catch (throwable: Throwable) {
                Timber.e("Create SharePicture fail:$throwable.message")
            }


        }
    }
}
