/*
 * Empties the framework QueuedWork class's static collection of pending finisher runnables,
 * reached by reflection, so those runnables are dropped without being run. The field lookup
 * happens lazily on the first clearPendingWork call, and its result is cached in static fields for
 * every later call.
 */
package helpers.anrguard;

import android.os.Build;

import com.zm.common.util.LogUtils;
import com.zm.libSettings.BuildConfig;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkHelper {

    private static final String TAG = "spanr-SpBlockHelper";

    private static final String QUEUED_WORK_CLASS = "android.app.QueuedWork";

    private static String PENDING_FINISHERS_FIELD = "sPendingWorkFinishers";
    private static String FINISHERS_FIELD = "sFinishers";

    private static ConcurrentLinkedQueue <Runnable> pendingWorkFinishers = null;
    private static LinkedList<Runnable> finishers = null;
    private static boolean initialized = false;

    public static void clearPendingWork(String tag) {
        // The flag is set even when resolution fails, so lookup is tried once and later calls find
        // null fields and do nothing.
        if (!initialized) {
            resolveQueuedWorkFields();
            initialized = true;
        }
        if (finishers != null) {
            // The tag only labels these debug log lines.
            if (BuildConfig.DEBUG) {
                LogUtils.INSTANCE.tag(TAG).d("sFinishers.size=%d clearTAG=%s", finishers.size(), tag);
            }
            finishers.clear();
        }
        if (pendingWorkFinishers != null) {
            if (BuildConfig.DEBUG) {
                LogUtils.INSTANCE.tag(TAG).d("sPendingWorkFinishers.size=%d clearTAG=%s", pendingWorkFinishers.size(), tag);
            }
            pendingWorkFinishers.clear();
        }
    }

    private static void resolveQueuedWorkFields() {
        try {
            Class<?> clz = Class.forName(QUEUED_WORK_CLASS);
            // Up to API 25 the field is a ConcurrentLinkedQueue named sPendingWorkFinishers; from
            // 26 through 30 it is a LinkedList named sFinishers; above 30 neither is resolved, so
            // clearing never happens on those releases.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Field field = clz.getDeclaredField(PENDING_FINISHERS_FIELD);
                field.setAccessible(true);
                pendingWorkFinishers = (ConcurrentLinkedQueue<Runnable>) field.get(null);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                Field field = clz.getDeclaredField(FINISHERS_FIELD);
                field.setAccessible(true);
                finishers = (LinkedList<Runnable>) field.get(null);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.tag(TAG).d("class=%s msg=%s", e.getClass().getName(), e.getMessage());
        }
    }
}
