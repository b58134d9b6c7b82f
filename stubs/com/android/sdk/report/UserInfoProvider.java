// Stand-in for the ad SDK's user info callback (com.android.sdk.report, not served): who the reported events belong to.
package com.android.sdk.report;

public interface UserInfoProvider {
    String getUid();

    String getLoginSource();
}
