// Stand-in for the ad SDK's activity com.sina.weibo.DetailActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.sina.weibo;

import android.app.Activity;

public class DetailActivity extends Activity {
}
