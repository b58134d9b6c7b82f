package com.zm.module.share

import com.tencent.tauth.Tencent
import com.zm.common.BaseApplication

//初始化QQ分享
internal object ShareUntilTencentClosure2 : () -> Tencent {
    override fun invoke(): Tencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.app)
}
