package com.XJ.healthytreasure.component

import com.amap.api.location.AMapLocationClient
import com.zm.common.BaseApplication

internal object LocationClientFactory : () -> AMapLocationClient {

    override fun invoke(): AMapLocationClient {
        return AMapLocationClient(BaseApplication.app)
    }
}
