/*
 * Sends content to WeChat and QQ: plain text, bitmaps, downloaded images, emoji, web pages with
 * thumbnails, and mini program launches. Image paths first fetch the remote file with Glide on a
 * background coroutine or executor thread and block until it arrives. They then build a WeChat
 * request from a media object, optional thumbnail bytes and a time-based transaction id, and send
 * it through an IWXAPI client. Some paths reuse the cached client from ensureWxApi, while others
 * create and register a new client on every call. QQ paths go through the lazily built tencent
 * instance and report the outcome with toasts from qqListener.
 */
package com.zm.module.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object ShareUntil {
    /**
     * JvmName makes Java see the getter as instance(). Java callers get the same singleton through
     * either instance() or getInstance().
     */
    @get:JvmName("instance")
    val instance: ShareUntil get() = this

    @JvmStatic
    fun getInstance(): ShareUntil = this

    var wxApi: IWXAPI? = null

    /**
     * Creates the client on the first call, caches it in wxApi, and returns that cached client on
     * later calls. Callers that use it (shareEmojiToWX, launchMiniProgram) do not call registerApp
     * on it.
     */
    fun ensureWxApi(): IWXAPI? {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WECHAT_APP_ID", true)
        }
        return wxApi
    }

    //图片下载失败时提示分享错误
    private val shareErrorHandler = CoroutineExceptionHandler { _, _ ->
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(KueRouter.context, "分享错误", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so the blocking Glide
     * download stays off the main thread. The downloaded file's path is then handed to
     * shareLocalImageToWx.
     */
    fun shareImageToWx(url: String) {
        GlobalScope.launch(shareErrorHandler) {
            val localUrl = downloadImageToFile(url)
            shareLocalImageToWx(localUrl)
        }
    }

    fun shareLocalImageToWx(localUrl: String) {
        GlobalScope.launch(block = ShareLocalImageToWxBlock(localUrl))
    }

    /**
     * For example, "img" gives "img" followed by the current milliseconds, and null gives the
     * milliseconds alone. Two calls with the same type in the same millisecond get equal ids.
     */
    internal fun buildTransactionId(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else "$type${System.currentTimeMillis()}"
    }

    /**
     * The text fills both the media object and the description, and the message is sent to the
     * chat-session scene.
     */
    fun shareTextToWx(text: String) {
        val textShare = WXTextObject()
        textShare.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = textShare
        msg.description = text
        val req = SendMessageToWX.Req()
        req.transaction = buildTransactionId("text")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        wxApi.sendReq(req)
    }

    /**
     * The thumbnail is stretched to thumbWidth x thumbHeight (100 x 177) whatever the source's
     * aspect ratio. compressToJpeg then recycles that scaled copy.
     */
    fun shareBitmapToWx(bmp: Bitmap) {

        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp =
            Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true)
        msg.thumbData = compressToJpeg(thumbBmp)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransactionId("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        wxApi.sendReq(req)
    }

    /**
     * Compresses at full quality and then recycles the input, so a caller must not draw or reuse
     * that bitmap afterwards.
     */
    fun compressToJpeg(bitmap: Bitmap): ByteArray {
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        return bos.toByteArray()
    }

    /**
     * Blocks the calling thread until the download finishes or the 60 000 ms timeout passes, so it
     * must be called off the main thread.
     */
    fun downloadImageFile(url: String): File {
        val requestOptions = RequestOptions().timeout(60 * 1000)
        return Glide.with(BaseActivity.activity).downloadOnly().apply(requestOptions).load(url).submit()
            .get()
    }

    const val qqAppId = "YOUR_QQ_APP_ID"

    /**
     * Built on first access. shareToQq treats a null result as "QQ unavailable".
     */
    val tencent by lazy(TencentInitializer)

    val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            Toast.makeText(KueRouter.context, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel() {
            Toast.makeText(KueRouter.context, "分享取消", Toast.LENGTH_SHORT).show()
        }

        override fun onError(error: UiError?) {
            Toast.makeText(KueRouter.context, "分享错误", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on Dispatchers.Default because both Glide calls below block. If the emoji bytes come
     * back null, an IOException is thrown, which reaches shareErrorHandler, and nothing is sent.
     */
    fun shareEmojiToWX(picUrl: String, bmp: Bitmap) {
        GlobalScope.launch(shareErrorHandler) {
            //表情对象
            val emojiObject = WXEmojiObject()
            val msg = WXMediaMessage()
            msg.mediaObject = emojiObject

            //设置缩略图
            val requestOptions = RequestOptions().override(100, 100)
            val bitmap = Glide.with(BaseActivity.activity).asBitmap()
                .apply(requestOptions)
                .load(picUrl).submit().get()
            val byteArray = compressBitmapToPng(bitmap)
            msg.thumbData = byteArray

            //表情数据
            emojiObject.emojiData = downloadImageBytes(picUrl) ?: throw IOException("emoji download failed")
            // Logs the size of the PNG thumbnail, not the size of the emoji data.
            Log.d(
                "Download", "${byteArray.size}"
            )
            // Only the send step is moved to the main thread; all downloading has already finished
            // by this point.
            GlobalScope.launch(Dispatchers.Main) {
                val req = SendMessageToWX.Req()
                req.transaction = buildTransactionId("emoji")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                ensureWxApi()!!.sendReq(req)
            }
        }
    }

    /**
     * Any Throwable, including a timeout or an interrupt, is swallowed and turned into null.
     * Callers must treat null as a failed download.
     */
    internal fun downloadImageBytes(url: String): ByteArray? {
        var byteArray: ByteArray? = null
        try {
            //强制调整大小
            val requestOptions = RequestOptions().override(100, 100)
            byteArray = Glide.with(BaseActivity.activity).downloadOnly().apply(requestOptions).load(url)
                .submit().get().readBytes()
        } catch (e: Throwable) {

        }
        return byteArray
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 30. Closing a ByteArrayOutputStream
     * does not stop toByteArray from working afterwards.
     */
    internal fun compressBitmapToPng(bmp: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 30, baos)
        baos.close()
        return baos.toByteArray()
    }

    /**
     * Defaults send empty strings for the summary and image URL rather than leaving those keys
     * out. The share happens only when tencent is non-null, and the result is reported through
     * qqListener toasts.
     */
    fun shareToQq(
        url: String,
        title: String,
        summary: String = "",
        img: String = ""
    ) {
        val params = Bundle()
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img)
        if (tencent != null) {
            tencent?.shareToQQ(BaseActivity.activity, params, qqListener)
        }
    }

    fun shareWebpageToWx(
        url: String,
        title: String,
        summary: String = "",
        img: String = ""
    ) {
        // Runs on the AsyncTask pool because the task blocks while downloading the thumbnail.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(
            WebpageShareTask(
                url,
                title,
                summary,
                img
            )
        )
    }

    fun shareImageToQQ(url: String) {
        GlobalScope.launch(shareErrorHandler) {
            val localUrl = downloadImageToFile(url)
            shareLocalImageToQQ(localUrl)
        }
    }

    fun shareLocalImageToQQ(localUrl: String) {
        GlobalScope.launch(block = ShareLocalImageToQQBlock(localUrl))
    }

    //下载图片并复制到公共图片目录，返回本地路径
    internal fun downloadImageToFile(url: String): String {
        val picFile = Glide.with(BaseActivity.activity).downloadOnly().load(url).submit().get()
        val appDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile
                , "doutu_share_img"
        )
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        val fileName = if (url.endsWith(".gif")) {
            "${System.currentTimeMillis()}.gif"
        } else {
            "${System.currentTimeMillis()}.jpg"
        }
        val newFile = File(appDir, fileName)
        newFile.createNewFile()
        // Overwrite is true, so the empty file made by createNewFile is simply replaced.
        picFile.copyTo(newFile, true)
        return newFile.absolutePath
    }

    /**
     * Holds the share arguments so the whole build-and-send sequence can run as one Runnable on a
     * worker thread.
     */
    class WebpageShareTask(
        private val url: String,
        private val title: String,
        private val summary: String,
        private val img: String
    ) :
        Runnable {
        override fun run() {
            val webPage = WXWebpageObject()
            webPage.webpageUrl = url
            val msg = WXMediaMessage(webPage)
            msg.title = title
            msg.description = summary

            // With an empty img or a failed download, the page is still sent, just without a
            // thumbnail.
            if (img.isNotEmpty()) {
                val byteArray = downloadImageBytes(img)
                if (byteArray != null) {
                    // 32 * 1024 = 32768 is passed as the size argument.
                    msg.thumbData = BitmapCompressor.compressBitmap(
                        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size),
                        32 * 1024
                    )
                }
            }

            val req = SendMessageToWX.Req()
            req.transaction = buildTransactionId("webpage")
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WECHAT_APP_ID", true)
            wxApi.registerApp("YOUR_WECHAT_APP_ID")
            wxApi.sendReq(req)

            //图片url To ByteArray
            //ByteArray To 小于32kb的 ByteArray
        }


    }

    /**
     * Fixed thumbnail size used only by shareBitmapToWx.
     */
    const val thumbWidth: Int = 100
    const val thumbHeight: Int = 177

    /**
     * Readable from outside, but it can only be changed inside this object.
     */
    var wechatPackageName: String = "com.tencent.mm"
        private set

    /**
     * appId is placed in userName, and the release build of the mini program is requested. The
     * safe call means nothing is sent if no client is available.
     */
    fun launchMiniProgram(appId: String, path: String) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = appId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        ensureWxApi()?.sendReq(req)
    }
}
