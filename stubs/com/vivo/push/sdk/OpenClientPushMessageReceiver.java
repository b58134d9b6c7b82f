// Stand-in for the vivo push SDK (not served): the receiver base class; the vivo push client's broadcast
// (a registration id, or a clicked notification) is handed to the app's callbacks.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_SKIP_CONTENT = "skipContent";
    public static final int COMMAND_REG_ID = 1;
    public static final int COMMAND_NOTIFICATION_CLICKED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
            case COMMAND_REG_ID:
                String regId = intent.getStringExtra(EXTRA_REG_ID);
                onReceiveRegId(context, regId == null ? "" : regId);
                break;
            case COMMAND_NOTIFICATION_CLICKED:
                UPSNotificationMessage msg = new UPSNotificationMessage();
                msg.setMsgId(intent.getLongExtra(EXTRA_MSG_ID, 0));
                msg.setSkipContent(intent.getStringExtra(EXTRA_SKIP_CONTENT));
                onNotificationMessageClicked(context, msg);
                break;
            default:
                break;
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
