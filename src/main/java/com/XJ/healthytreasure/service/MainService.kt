package com.XJ.healthytreasure.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.XJ.healthytreasure.component.MainFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected

/**
 * 主页底部导航栏服务：转给当前的 MainFragment
 */
@Route(path = "/main/service")
class MainService : OnBottomNavigationSelected {

    private val mainFragment: MainFragment?
        get() = KueRouter.context?.supportFragmentManager?.fragments?.firstOrNull { it is MainFragment } as? MainFragment

    override fun init(context: Context?) {
    }

    override fun switchFragment(path: String): Fragment? {
        return mainFragment?.switchFragment(path)
    }

    override fun getBottomNavigationFragment(path: String): Fragment? {
        return mainFragment?.getBottomNavigationFragment(path)
    }
}
