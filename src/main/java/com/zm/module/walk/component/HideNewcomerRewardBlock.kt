package com.zm.module.walk.component

import com.zm.module.walk.core.NotificationApiCompat
import kotlinx.coroutines.CoroutineScope

/** 新手任务已领取：通知栏不再显示新手红包 */
internal class HideNewcomerRewardBlock : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    NotificationApiCompat.newcomer = false
  }
}
