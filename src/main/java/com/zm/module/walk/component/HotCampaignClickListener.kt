/*
 * Singleton click handler that logs a hot campaign click event, then asks the service registered
 * at "/main/service" to switch to the "/module_task/active" fragment.
 */
package com.zm.module.walk.component

import android.view.View
import com.zm.common.router.KueRouter
import helpers.EventTracker
import service.OnBottomNavigationSelected

internal object HotCampaignClickListener : View.OnClickListener {
  /**
   * The cast throws if that service is missing or does not implement OnBottomNavigationSelected.
   */
  override fun onClick(it: View?) {
    //热门任务跳转打点
    EventTracker.instance.track(
        "user_action", listOf("null", "hot_campaign_click", "null", "null"))
    (KueRouter.service("/main/service") as OnBottomNavigationSelected)
        .switchFragment("/module_task/active")
  }
}
