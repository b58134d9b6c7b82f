// Stand-in for the ad SDK's activity com.qq.reader.CardActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.qq.reader;

import android.app.Activity;

public class CardActivity extends Activity {
}
