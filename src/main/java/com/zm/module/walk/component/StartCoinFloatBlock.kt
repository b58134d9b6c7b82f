package com.zm.module.walk.component

import kotlinx.android.synthetic.main.fragment_walk.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 金币气泡上下漂浮 */
internal class StartCoinFloatBlock(
  private val fragment: WalkFragment
) : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withContext(Dispatchers.Main) {
      fragment.floatAnim(fragment.coin0, 0)
      fragment.floatAnim(fragment.coin1, 500)
      fragment.floatAnim(fragment.coin2, 1000)
      fragment.floatAnim(fragment.coin3, 1500)
    }
  }
}
