/*
 * Replaces the mCallback of the main-thread message handler held by ActivityThread with one shared
 * ActivityMessageCallback, reaching the framework fields named in HackConfig by reflection.
 * Handler.dispatchMessage consults mCallback before the handler's own handleMessage, so messages
 * sent to mH reach that callback first.
 */
package helpers.anrguard;

import android.os.Build;

import com.zm.common.util.LogUtils;

import java.lang.reflect.Field;

public class AnrHelper {

    private static final String TAG = "spanr-SpAnrHelper";
    private static final ActivityMessageCallback hackCallback = new ActivityMessageCallback();

    public static void installAnrGuard() {
        // Only API 30 and lower are hooked; newer releases return without touching anything, and
        // any reflection failure is logged and ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return;
        }
        try {
            hookMessageHandler(new HackConfig());
        } catch (Exception e) {
            LogUtils.INSTANCE.tag(TAG).d("class=%s msg=%s", e.getClass().getName(), e.getMessage());
        }
    }

    // 通过反射替换 ActivityThread.mH 的 mCallback
    private static void hookMessageHandler(HackConfig hackConfig) throws Exception {
        Class <?> activityThreadClass = Class.forName(hackConfig.className);
        Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField(hackConfig.activityThreadFieldName);
        sCurrentActivityThreadField.setAccessible(true);
        Object activityThread = sCurrentActivityThreadField.get(null);

        Field mHField = activityThreadClass.getDeclaredField(hackConfig.mHFieldName);
        mHField.setAccessible(true);
        Object handler = mHField.get(activityThread);

        // mH is a subclass of Handler, and getDeclaredField does not search superclasses, so the
        // lookup goes to the parent class where mCallback is declared.
        Class <?> handlerClass = handler.getClass().getSuperclass();
        Field mCallbackField = handlerClass.getDeclaredField(hackConfig.mCallbackFieldName);
        mCallbackField.setAccessible(true);
        mCallbackField.get(handler);
        // Any callback already installed on the handler is overwritten.
        mCallbackField.set(handler, hackCallback);
    }

    private static class HackConfig {
        String className = "android.app.ActivityThread";
        String activityThreadFieldName = "sCurrentActivityThread";
        String mHFieldName = "mH";
        String mCallbackFieldName = "mCallback";
    }
}
