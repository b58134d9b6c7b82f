package com.zm.module.walk.component

import androidx.core.content.edit
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.core.NotificationApiCompat
import com.zm.module.walk.data.TaskEntity
import configs.getSp
import kotlinx.coroutines.CoroutineScope

/** 新手任务未领取：记下奖励金币，通知栏显示新手红包，弹出新手红包弹窗 */
internal class ShowNewcomerRewardBlock(
  private val task: TaskEntity,
  private val fragment: WalkFragment
) : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val coin = (task.coin ?: 0).toString()
    getSp(Kue.kue).edit { putString("NEWCOMER_COIN", coin) }
    NotificationApiCompat.newcomer = true
    val dialog = fragment.mNewcomerDialog
    if (dialog.isAdded) return
    dialog.taskid = task.id.toString()
    dialog.coin = coin
    fragment.fragmentManager?.let {
      DialogPoolManager.create("main").put(DialogPool.PriorityDialog(dialog, "newcomer", it, 2))
    }
  }
}
