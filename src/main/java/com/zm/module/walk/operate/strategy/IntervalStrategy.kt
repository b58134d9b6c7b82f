/*
 * Shows an operate dialog at most popup_frequency times per user. Five seconds after start it
 * reads the stored show count, then polls once a second until the checker passes and submits the
 * dialog. Each display increments the stored count, and each dismissal waits popup_interval
 * seconds before trying again.
 */
package com.zm.module.walk.operate.strategy

import androidx.fragment.app.Fragment
import com.zm.common.BaseApplication
import com.zm.module.walk.data.OperateConfig
import com.zm.module.walk.operate.OperateConfigStore
import com.zm.module.walk.operate.checker.OperateChecker
import configs.Constants
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 配置下发后延迟开始弹窗流程，每次弹窗关闭后按间隔再次尝试
 */
internal class IntervalStrategy(
    private val config: OperateConfig,
    private var fragment: Fragment,
    private val checker: OperateChecker
) : AbstractStrategy() {

    override fun setFragment(fragment: Fragment) {
        // Later tryShow calls and the show callback read this field, so they use the new fragment.
        this.fragment = fragment
    }

    override fun start() {
        launch {
            delay(5 * 1000L)
            tryShow()
        }
    }

    private suspend fun tryShow() {
        val uid = Constants.UID
        // A detached fragment has no activity, so the application context is used instead.
        val count = OperateConfigStore.getShowCount(uid, fragment.activity ?: BaseApplication.app)
        Timber.tag("OperateManager").d("$this : show")
        if (isStopped) {
            return
        }
        // For example, with popup_frequency 3 and a count of 3 nothing is scheduled, and the retry
        // chain ends here.
        if (count < config.popup_frequency) {
            awaitForShow(method = {
                when {
                    isStopped -> true
                    // Checking isActive again keeps a cancelled scope from submitting the dialog.
                    checker.check() && isActive -> {
                        doShow(fragment, config, dismiss = ::scheduleNext, show = {
                            OperateConfigStore.incrementShowCount(
                                Constants.UID, fragment.activity ?:
                                BaseApplication.app
                            )
                        })
                        true
                    }
                    else -> false
                }
            })
        }

    }

    override fun scheduleNext() {
        launch {
            // For example, popup_interval 60 waits 60000 ms.
            delay(config.popup_interval * 1000L)
            tryShow()
        }
    }


}
