/*
 * Handles Xiaomi push callbacks. Arrived, pass-through and clicked messages record the content and
 * one target field. A click also decides which screen to open: a JSON payload with "jumpUri" goes
 * to pushJumpRouterByUrl, and anything else opens MainActivity. Command results keep the arguments
 * of successful commands. A successful registration saves the ID under "XM_CID" and then calls
 * MainRepository.uploadCID.
 */
package com.XJ.healthytreasure.push.xiaomi

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.edit
import com.XJ.healthytreasure.MainActivity
import com.XJ.healthytreasure.push.pushJumpRouterByUrl
import com.XJ.healthytreasure.repository.MainRepository
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.getSp
import org.json.JSONObject
import timber.log.Timber

class XiaomiMessageReceiver : PushMessageReceiver() {
    private val TAG = "XiaomiMessageReceiver"

    /**
     * Per-instance state set by the callbacks below. Each field is overwritten, never cleared, so
     * it can keep a value from an earlier message.
     */
    private var mRegId: String? = null
    private var mMessage: String? = null
    private var mTopic: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    private var mAlias: String? = null
    private var mUserAccount: String? = null
    private var mCommand: String? = null
    private var mReason: String? = null

    private val mResultCode = -1L
    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        mMessage = message.content
        // Only one target is stored, checked in the order topic, alias, user account. For example,
        // a message with both a topic and an alias sets only mTopic.
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        mMessage = message.content
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount
        }
        try {
            // A null or empty payload opens MainActivity directly. FLAG_ACTIVITY_NEW_TASK is
            // required because startActivity is called on the application context rather than an
            // Activity.
            if (mMessage.isNullOrEmpty()) {
                val intent = Intent(BaseApplication.app, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                BaseApplication.app.startActivity(intent)
            } else {
                // JSONObject throws a JSONException for content that is not a JSON object. The
                // catch below logs it, so no screen opens in that case.
                val jsonData = JSONObject(mMessage)
                // The whole parsed object goes to the router when it has a "jumpUri" key. Any
                // other JSON object falls back to MainActivity.
                if (jsonData.has("jumpUri"))
                    pushJumpRouterByUrl(context, jsonData)
                else {
                    val intent = Intent(BaseApplication.app, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    BaseApplication.app.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag(TAG).e(e)
        }
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        mMessage = message.content
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount
        }
    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        val arguments = message.commandArguments
        // These are the first and second command arguments, or null when the list is missing or
        // too short. For example, accept-time with arguments [start, end] fills both.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null

        if ("register" == command) {
            // A result code of 0 means success. Every branch ignores failed commands and leaves
            // its fields unchanged.
            if (message.resultCode == 0L) {
                mRegId = cmdArg1
            }
        } else if ("set-alias" == command) {
            if (message.resultCode == 0L) {
                mAlias = cmdArg1
            }
        } else if ("unset-alias" == command) {
            if (message.resultCode == 0L) {
                mAlias = cmdArg1
            }
        } else if ("subscribe-topic" == command) {
            if (message.resultCode == 0L) {
                mTopic = cmdArg1
            }
        } else if ("unsubscibe-topic" == command) {
            if (message.resultCode == 0L) {
                mTopic = cmdArg1
            }
        } else if ("accept-time" == command) {
            if (message.resultCode == 0L) {
                mStartTime = cmdArg1
                mEndTime = cmdArg2
            }
        }
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        val arguments = message.commandArguments
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        if ("register" == command) {
            if (message.resultCode == 0L) {
                mRegId = cmdArg1
                // Only a successful register command with a non-empty ID is persisted and
                // uploaded.
                if (!TextUtils.isEmpty(mRegId)) {
                    // The androidx edit extension applies the change asynchronously by default
                    // (commit = false). The ID is stored before uploadCID is called.
                    getSp(Kue.kue).edit {
                        putString("XM_CID", mRegId)
                    }
                    MainRepository.uploadCID()
                    Timber.tag(TAG).i("get token:$mRegId")
                }
            }
        }
    }
}
