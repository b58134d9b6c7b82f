/*
 * Keeps at most one running popup strategy bound to one fragment, picking its type from the
 * config's popup_time_type. startStrategy stops and rebuilds the strategy when none exists, an
 * update is asked for, or a different fragment is passed, then moves a shared lifecycle observer
 * onto that fragment so its destruction stops the strategy and clears both references.
 */
package com.zm.module.walk.operate.strategy

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zm.module.walk.data.OperateConfig
import com.zm.module.walk.operate.checker.OperateChecker
import timber.log.Timber

internal object OperateStrategy {
    private var currentStrategy: Strategy? = null
    private var currentFragment: Fragment? = null

    /**
     * One shared instance, so removing before adding keeps it registered at most once per
     * lifecycle.
     */
    private val observer = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(source: LifecycleOwner?) {
            Timber.tag("OperateManager").d("strategy stop : $currentStrategy")
            currentStrategy?.stop()
            currentStrategy = null
            currentFragment = null
        }
    }


    /**
     * 开始执行弹窗策略
     */
    fun startStrategy(
        config: OperateConfig,
        fragment: Fragment,
        checker: OperateChecker,
        update: Boolean
    ) {
        //判断如果当前有策略执行且需要更新或换了页面 则停止
        //生成新的策略
        //当前页面onDestroy则取消弹窗策略
        Timber.tag("OperateManager").d("strategy : $currentStrategy")
        Timber.tag("OperateManager").d("thread : ${Thread.currentThread()}")
        //当前没有策略、需要更新或换了页面时 停止当前策略并重新生成
        if (currentStrategy == null || update || fragment !== currentFragment) {
            currentStrategy?.stop()
            currentStrategy = null
            // Value 1 builds IntervalStrategy, 2 builds PeriodStrategy, any other value such as 0
            // builds NoOpStrategy; start runs on whichever was built.
            when (config.popup_time_type) {
                1 -> IntervalStrategy(config, fragment, checker).also {
                    currentStrategy = it
                }
                2 -> PeriodStrategy(config, fragment, checker).also { currentStrategy = it }
                else -> NoOpStrategy().also { currentStrategy = it }
            }.start()
        }
        Timber.tag("OperateManager").d("strategy after : $currentStrategy")
        //当前页面onDestroy则取消弹窗策略
        currentFragment?.lifecycle?.removeObserver(observer)
        fragment.lifecycle.run {
            removeObserver(observer)
            fragment.lifecycle.addObserver(observer)
        }
        currentFragment = fragment
    }
}
