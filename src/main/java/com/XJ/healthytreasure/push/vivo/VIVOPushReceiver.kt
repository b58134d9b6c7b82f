/*
 * Handles vivo push callbacks: a tapped notification opens a routed page or the main screen, and a
 * received registration id is stored and uploaded. The click handler reads the message's skip
 * content as JSON, and only an object holding a "jumpUri" key is passed to pushJumpRouterByUrl.
 * The registration id is written under "VIVO_CID" before MainRepository.uploadCID is called, so
 * keep that order.
 */
package com.XJ.healthytreasure.push.vivo

import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.XJ.healthytreasure.MainActivity
import com.XJ.healthytreasure.push.pushJumpRouterByUrl
import com.XJ.healthytreasure.repository.MainRepository
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.getSp
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class VIVOPushReceiver : OpenClientPushMessageReceiver() {

    override fun onNotificationMessageClicked(context: Context, msg: UPSNotificationMessage) {
        val customContentString = msg.skipContent
        val notifyString = ("通知点击 msgId " + msg.msgId + " ;customContent="
                + customContentString)
        Timber.tag(TAG).d(notifyString)

        // A null or empty skip content falls back to opening MainActivity.
        if (msg.skipContent.isNullOrEmpty()) {
            val intent = Intent(BaseApplication.app, MainActivity::class.java)
            // The start comes from the application context rather than an Activity, which Android
            // only allows with FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BaseApplication.app.startActivity(intent)
        } else {
            val jsonData = try {
                JSONObject(msg.skipContent)
            } catch (e: JSONException) {
                JSONObject()
            }
            if (jsonData.has("jumpUri")) {
                pushJumpRouterByUrl(context, jsonData)
            } else {
                val intent = Intent(BaseApplication.app, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                BaseApplication.app.startActivity(intent)
            }
        }
    }

    /**
     * 收到RegId。收到此回调后，应第一时间将RegId上传至应用服务器。
     */
    override fun onReceiveRegId(context: Context, regId: String) {
        // An empty id is only logged, so nothing is stored or uploaded.
        if (regId.isNotEmpty()) {
            Timber.tag(TAG).d("onReceiveRegId regId = $regId")
            getSp(Kue.kue).edit {
                putString("VIVO_CID", regId)
            }
            MainRepository.uploadCID()
        } else {
            Timber.tag(TAG).d("VIVO regId is Empty!")
        }

    }

    companion object {
        /**
         * Tag for every Timber log in this receiver.
         */
        val TAG: String = VIVOPushReceiver::class.java.simpleName
    }

}
