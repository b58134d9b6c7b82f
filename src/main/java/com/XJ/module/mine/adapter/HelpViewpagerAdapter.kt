package com.XJ.module.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.XJ.module.mine.component.FeedBackFragment
import com.zm.common.router.KueRouter
import configs.H5

// 帮助与反馈: 0 常见问题, 1 我的反馈
class HelpViewpagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            KueRouter.getFragment("/module_mine/browser", mapOf("url" to H5.FREQUENTLY_URL, "no_bar" to true))!!
        } else {
            FeedBackFragment()
        }
    }
}
