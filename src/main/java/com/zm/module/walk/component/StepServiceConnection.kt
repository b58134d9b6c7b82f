/*
 * When the step service binds, this starts StepPollingBlock on the main thread with the binder,
 * then reports a newcomer red-dot display if the NEWCOMER preference is set and the fragment says
 * the notification shows.
 */
package com.zm.module.walk.component

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.zm.common.Kue
import configs.getSp
import helpers.DataReportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StepServiceConnection internal constructor(
  internal val fragment: WalkFragment
) : ServiceConnection {
  override fun onServiceDisconnected(name: ComponentName?) {
  }

  override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    // Dispatchers.Main queues the block, so when called on the main thread it runs after this
    // method returns.
    GlobalScope.launch(Dispatchers.Main, block = StepPollingBlock(this, service))

    /**
     * 新手红点上报
     */
    val isNewcomer = getSp(Kue.kue).getBoolean("NEWCOMER", false)
    if (isNewcomer && fragment.checkNotificationShow()) {
      DataReportHelper.instance.report("newrednotice_show", mapOf("campaign_id" to "newred"))
    }
  }
}
