// Stand-in for the ad SDK's activity com.android.sdk.MainActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.android.sdk;

import android.app.Activity;

public class MainActivity extends Activity {
}
