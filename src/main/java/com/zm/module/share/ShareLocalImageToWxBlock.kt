/*
 * Shares a local image to WeChat through an ACTION_SEND intent aimed at WeChat's ShareImgUI
 * component and shown in a chooser. On the main thread, the path becomes a content Uri through
 * MediaStore or a plain file Uri. Any failure there shows a toast and ends the share.
 */
package com.zm.module.share

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import com.zm.common.router.KueRouter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 通过微信的 ShareImgUI 分享本地图片
 */
internal class ShareLocalImageToWxBlock(private val localUrl: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GlobalScope.launch(Dispatchers.Main) {
            val intent = Intent()
            val cop = ComponentName(ShareUntil.instance.wechatPackageName, "com.tencent.mm.ui.tools.ShareImgUI")
            intent.component = cop
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            val list: ArrayList<Uri?> = ArrayList()
            var uri: Uri? = null
            try {
                // The MediaStore copy is used only when both the target SDK and the device are at
                // least N (API 24), where exposing file Uris throws; a null context fails the !!
                // and lands in the catch.
                if (KueRouter.context?.applicationInfo!!.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = Uri.parse(
                        MediaStore.Images.Media.insertImage(
                            KueRouter.context?.contentResolver, localUrl, "share", null
                        )
                    )
                } else {
                    uri = Uri.fromFile(File(localUrl))
                }

                list.add(uri)
            } catch (e: Exception) {
                Toast.makeText(KueRouter.context, "分享错误", Toast.LENGTH_SHORT).show()
                return@launch
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            KueRouter.context?.startActivity(Intent.createChooser(intent, "Share"))

        }
    }
}
