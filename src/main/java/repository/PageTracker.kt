package repository

import com.umeng.analytics.MobclickAgent

/**
 * 页面统计：页面开始/结束
 */
object PageTracker {

    fun onPageStart(pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }
}
