// Stand-in for the ad SDK's activity com.sankuai.meituan.AddressActivity (not served), which ActivityRouter lists: an empty screen that can be started.
package com.sankuai.meituan;

import android.app.Activity;

public class AddressActivity extends Activity {
}
