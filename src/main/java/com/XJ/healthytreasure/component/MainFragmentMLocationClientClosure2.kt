package com.XJ.healthytreasure.component

import com.amap.api.location.AMapLocationClient
import com.zm.common.BaseApplication

internal object MainFragmentMLocationClientClosure2 : () -> AMapLocationClient {

    override fun invoke(): AMapLocationClient {
        return AMapLocationClient(BaseApplication.app)
    }
}
