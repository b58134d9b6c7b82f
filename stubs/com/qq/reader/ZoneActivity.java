// Stand-in for the ad SDK's activity com.qq.reader.ZoneActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.qq.reader;

import android.app.Activity;

public class ZoneActivity extends Activity {
}
