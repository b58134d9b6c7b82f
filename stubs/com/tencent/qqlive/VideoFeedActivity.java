// Stand-in for the ad SDK's activity com.tencent.qqlive.VideoFeedActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.tencent.qqlive;

import android.app.Activity;

public class VideoFeedActivity extends Activity {
}
