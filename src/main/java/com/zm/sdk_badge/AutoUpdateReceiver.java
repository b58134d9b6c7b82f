/*
 * Receives a broadcast with a badge count, an icon resource and an activity name, and hands them
 * to the badge manager. Missing extras fall back to 0 or an empty name.
 */
package com.zm.sdk_badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int num = 0;
        int logoResId = 0;
        String activityName = "";
        if (intent != null){
            num = intent.getIntExtra("BRADGE_NUM",0);
            logoResId = intent.getIntExtra("BRADGE_ICON",0);
            activityName = intent.getStringExtra("BRADGE_ACTIVITY");
        }
        // getStringExtra returns null when the extra is absent, so showBadge gets an empty string
        // instead.
        if (activityName == null){
            activityName = "";
        }
        Log.e("LifecyclerChecker","num is " +num);
        // Any error from showing the badge is swallowed, so onReceive does not throw.
        try {
            BadgeManager.INSTANCE.showBadge(context,num,logoResId,activityName);
        }catch (Throwable throwable){

        }
    }
}
