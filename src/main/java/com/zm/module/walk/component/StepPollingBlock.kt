package com.zm.module.walk.component

import android.os.IBinder
import com.zm.module.walk.core.ISportStepInterface
import kotlinx.android.synthetic.main.fragment_walk.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** 计步服务已连接：每 500 毫秒读一次服务的步数，交给 refreshStepRunnable 刷新页面 */
internal class StepPollingBlock(
  private val connection: StepServiceConnection,
  private val service: IBinder?
) : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fragment = connection.fragment
    val stepInterface = ISportStepInterface.Stub.asInterface(service) ?: return
    fragment.iSportStepInterface = stepInterface
    while (scope.isActive && fragment.iSportStepInterface === stepInterface && fragment.activity != null) {
      fragment.lastStepCount = stepInterface.currentTimeSportStep.toLong()
      fragment.txt_walk_number?.post(fragment.refreshStepRunnable)
      delay(500L)
    }
  }
}
