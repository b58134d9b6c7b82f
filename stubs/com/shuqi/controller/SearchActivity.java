// Stand-in for the ad SDK's activity com.shuqi.controller.SearchActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.shuqi.controller;

import android.app.Activity;

public class SearchActivity extends Activity {
}
