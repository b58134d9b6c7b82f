package com.zm.module.share

import com.tencent.tauth.Tencent
import com.zm.common.BaseApplication

//初始化QQ分享
internal object TencentInitializer : () -> Tencent {
    override fun invoke(): Tencent = Tencent.createInstance(ShareUntil.qqAppId, BaseApplication.app)
}
