// Stand-in for the ad SDK's activity com.netease.cloudmusic.PersonalFMActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.netease.cloudmusic;

import android.app.Activity;

public class PersonalFMActivity extends Activity {
}
