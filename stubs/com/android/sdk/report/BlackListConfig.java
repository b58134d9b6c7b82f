// Stand-in for the ad SDK's report black list (com.android.sdk.report, not served): events and sub-events not to report.
package com.android.sdk.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public interface BlackListConfig {
    Map<String, ArrayList<String>> getSubEventBlackList();

    Collection<String> getEventBlackList();
}
