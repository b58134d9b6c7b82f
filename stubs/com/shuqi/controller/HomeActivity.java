// Stand-in for the ad SDK's activity com.shuqi.controller.HomeActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.shuqi.controller;

import android.app.Activity;

public class HomeActivity extends Activity {
}
