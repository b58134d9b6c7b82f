// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served): the service the OPPO push client starts with a
// message; it hands the message, by its type, to the app's processMessage overrides.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CONTENT = "content";
    public static final int TYPE_APP = 4098;
    public static final int TYPE_SPT_DATA = 4103;
    public static final int TYPE_COMMAND = 4105;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra(EXTRA_CONTENT);
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case TYPE_APP:
                    processMessage(this, new AppMessage(content));
                    break;
                case TYPE_SPT_DATA:
                    processMessage(this, new SptDataMessage(content));
                    break;
                case TYPE_COMMAND:
                    processMessage(this, new CommandMessage(content));
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void processMessage(Context context, CommandMessage commandMessage) { }

    public void processMessage(Context context, AppMessage appMessage) { }

    public void processMessage(Context context, SptDataMessage sptDataMessage) { }
}
