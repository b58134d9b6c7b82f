/*
 * Shares a local image path to QQ: when ShareUntil holds a Tencent instance, it builds an
 * image-type Bundle and calls shareToQQ with the shared listener.
 */
package com.zm.module.share

import android.os.Bundle
import com.tencent.connect.share.QQShare
import com.zm.common.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ShareLocalImageToQQBlock(private val localUrl: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (ShareUntil.instance.tencent != null) {
            // Launched on GlobalScope rather than the given scope, so invoke returns at once and
            // the share outlives the caller's scope.
            GlobalScope.launch(Dispatchers.Main) {
                val params = Bundle()
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localUrl) //要分享的本地图片URL
                ShareUntil.instance.tencent?.shareToQQ(BaseActivity.activity, params, ShareUntil.instance.qqListener)
            }
        }
    }
}
