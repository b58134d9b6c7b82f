// Stand-in for the ad SDK's activity com.vivo.email.SettingActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.vivo.email;

import android.app.Activity;

public class SettingActivity extends Activity {
}
