package app.report.util;

import android.util.Log;

/**
 * 上报日志，存在 rlog.txt 时开启
 */
public class ReportLog {
    private static final String TAG = "EventReporter";
    public static boolean debugEnabled = false;

    public static void log(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(Throwable e) {
        if (debugEnabled) {
            Log.e(TAG, "error", e);
        }
    }
}
