package service

import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouterService

/**
 * 底部导航栏服务(/main/service)：按路由切换或查找主页的标签页
 */
interface OnBottomNavigationSelected : KueRouterService {

    /** 切换到 path 对应的标签页，返回该页的 Fragment */
    fun switchFragment(path: String): Fragment?

    /** 按底部导航栏 path 查找 Fragment，不切换 */
    fun getBottomNavigationFragment(path: String): Fragment?
}
