package service

import com.zm.common.router.KueRouterService

/**
 * 任务模块服务(/task/service)
 */
interface ITaskService : KueRouterService {

    fun refresh(fragmentPath: String)

    /** 刷新任务页：isForceRefresh 为 true 时重新加载网页，否则只更新任务 */
    fun refresh(isForceRefresh: Boolean)
}
