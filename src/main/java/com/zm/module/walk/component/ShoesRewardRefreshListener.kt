package com.zm.module.walk.component

import component.ExchangeDialog
import livedata.ShoesRewardLiveData

/** 金币弹窗关闭后查询鞋子加成奖励 */
internal class ShoesRewardRefreshListener : ExchangeDialog.DismissListener {
  override fun onDismiss() {
    ShoesRewardLiveData.refresh()
  }
}
