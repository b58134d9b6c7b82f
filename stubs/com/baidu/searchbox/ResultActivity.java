// Stand-in for the ad SDK's activity com.baidu.searchbox.ResultActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.baidu.searchbox;

import android.app.Activity;

public class ResultActivity extends Activity {
}
