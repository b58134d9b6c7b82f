package service

import com.zm.common.router.KueRouterService
import data.UserInfoEntity

/**
 * 我的模块服务(/mine/service)
 */
interface IMineService : KueRouterService {

    fun wechatLogin()

    fun wechatBind(type: String)

    fun initUserTemp(): Boolean

    fun updateUser(user: UserInfoEntity)
}
