package com.zm.module.walk.component

import component.XYScrollView
import helpers.EventTracker

/** 走路页点击坐标打点 */
internal class ClickCoordinateTracker : XYScrollView.OnClickXYListener {
  override fun onClickXY(x: Int, y: Int) {
    EventTracker.track("action", listOf("coordinate", "dd", x.toString(), y.toString()))
  }
}
