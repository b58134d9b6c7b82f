// Stand-in for the ad SDK's activity com.taobao.taobao.MessageActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.taobao.taobao;

import android.app.Activity;

public class MessageActivity extends Activity {
}
