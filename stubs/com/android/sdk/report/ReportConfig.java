// Stand-in for the ad SDK's report configuration (com.android.sdk.report, not served): the fields EventReporter reads.
package com.android.sdk.report;

public class ReportConfig {
    public boolean debug;
    public String appId;

    public ReportConfig() {
    }
}
