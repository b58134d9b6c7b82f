package service

import com.zm.common.router.KueRouterService

/**
 * 余额查询服务(/balance/service)
 */
interface IQueryBalanceService : KueRouterService {
    fun queryBalance()
}
