// Stand-in for JPush JCore (not served): the receiver told when JCore has woken the app, with the wake type.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    public static final String EXTRA_WAKE_TYPE = "wake_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra(EXTRA_WAKE_TYPE, 0));
    }

    public void onWake(int wakeType) { }

    public void onWake(Context context, int wakeType) {
        onWake(wakeType);
    }
}
