/*
 * Base for popup strategies: it runs coroutines on the main thread, fills one reusable
 * OperateDialog from an OperateConfig, submits it to a dialog pool, and tears everything down on
 * stop. Subclasses poll with awaitForShow until their condition holds, then call doShow, and use
 * the dismiss callback to reach scheduleNext.
 */
package com.zm.module.walk.operate.strategy

import androidx.fragment.app.Fragment
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.data.OperateConfig
import com.zm.module.walk.operate.OperateDialog
import com.zm.module.walk.operate.checker.FragmentOperateChecker
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

abstract class AbstractStrategy : Strategy, CoroutineScope {

    /**
     * A SupervisorJob keeps one failing launch from cancelling sibling coroutines, and Main lets
     * them touch fragments and dialogs directly.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * The same dialog instance is reused, so each doShow call overwrites the previous settings.
     */
    private val operateDialog = OperateDialog.FACTORY.create()
    protected var isStopped: Boolean = false


    override fun stop() {
        // Cancelling the scope ends pending delays, and the flag covers polling lambdas that are
        // already running.
        cancel()
        isStopped = true
        if(operateDialog.isAdded){
            operateDialog.fragmentManager?.beginTransaction()?.apply {
                remove(operateDialog)
                // State loss is allowed so removal still succeeds after the host has saved its
                // state.
                commitAllowingStateLoss()
            }
        }

    }


    /**
     * 每隔time毫秒检查一次，method返回true时结束等待
     */
    protected suspend fun awaitForShow(time: Long = 1000, method: () -> Boolean = { false }) {
        while (isActive) {
            // The wait happens before the first check, so showing takes at least one interval.
            delay(time)
            if (method()) {
                break
            }
        }
    }

    protected fun doShow(
        fragment: Fragment,
        config: OperateConfig,
        dismiss: () -> Unit = {},
        show: () -> Unit = {}
    ) {
        // The dialog is queued in the pool with priority 100 and a checker bound to the fragment,
        // instead of being shown directly.
        val pool = DialogPoolManager.create("main")
        operateDialog.run {
            this.type = config.coin
            buttonText = config.ad_pos
            target = config.url
            action = config.pop_type
            index = config.pop_style
            popId = config.pop_id.toString()
            closeMode = config.close_btn ?: 0
            // A null close_btn becomes 0, so the dialog can be cancelled only when the mode is
            // exactly 1.
            isCancelable = closeMode == 1
            imageUrl = config.pic
            dismissListener = DismissListener(dismiss, show)
            showListener = ShowListener(dismiss, show)
        }
        fragment.childFragmentManager.apply {
            pool.put(
                DialogPool.PriorityDialog(
                    operateDialog, "OperateDialog", this, 100,
                    FragmentOperateChecker(fragment)
                )
            )
        }
    }
    protected abstract fun scheduleNext()
}
