package com.zm.module.walk.component

import android.view.View
import datareport.DataReporter
import helpers.EventTracker

/** 点击悬浮红包：按红包序号（view 的 tag）领取金币 */
internal class FloatRedPackageClickListener(
  private val fragment: WalkFragment
) : View.OnClickListener {
  override fun onClick(v: View) {
    val position = v.tag.toString().toInt()
    val redPackage = fragment.viewModel.floatRedPackage.value?.list?.getOrNull(position) ?: return
    fragment.viewModel.addFloatRedPackage(position, redPackage.coin)
    v.visibility = View.GONE
    EventTracker.track("user_action", listOf("ddhd", "ddhd_click_floating_redpacket", "null", "null"))
    DataReporter.reportFloat("f_c")
  }
}
