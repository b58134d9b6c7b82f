package com.XJ.module.mine.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import livedata.CoinInfoLiveData
import service.IQueryBalanceService

/**
 * 余额查询: 重新请求金币和余额
 */
@Route(path = "/balance/service")
class QueryBalanceService : IQueryBalanceService {

    override fun init(context: Context?) {
    }

    override fun queryBalance() {
        CoinInfoLiveData.refresh()
    }
}
