/*
 * Extends the mcssdk PushService so that command, app and pass-through data messages each go first
 * to the base class and are then logged at debug level. Log lines use the class's simple name as
 * the tag and include the message content.
 */
package com.XJ.healthytreasure.push.oppo

import android.content.Context
import com.coloros.mcssdk.PushService
import com.coloros.mcssdk.mode.AppMessage
import com.coloros.mcssdk.mode.CommandMessage
import com.coloros.mcssdk.mode.SptDataMessage
import timber.log.Timber

class OPPOPushService : PushService() {

    override fun processMessage(context: Context?, commandMessage: CommandMessage) {
        super.processMessage(context, commandMessage)
        Timber.tag(TAG).d("命令消息 ${commandMessage.content.toString()}")
    }

    override fun processMessage(context: Context?, appMessage: AppMessage?) {
        super.processMessage(context, appMessage)
        Timber.tag(TAG).d("普通应用消息 ${appMessage!!.content.toString()}")
    }


    override fun processMessage(
        context: Context,
        sptDataMessage: SptDataMessage?
    ) {
        // Unlike the other two handlers, this one passes the application context to the base class
        // instead of the context it received.
        super.processMessage(context.applicationContext, sptDataMessage)
        Timber.tag(TAG).d("透传消息处理 ${sptDataMessage!!.content.toString()}")
    }

    companion object {
        val TAG: String = OPPOPushService::class.java.simpleName
    }

}
