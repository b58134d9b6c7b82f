// Stand-in for the ad SDK's activity com.android.sdk.AppActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.android.sdk;

import android.app.Activity;

public class AppActivity extends Activity {
}
