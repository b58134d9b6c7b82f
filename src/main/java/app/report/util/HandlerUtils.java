package app.report.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 创建运行在独立线程上的 Handler
 */
public class HandlerUtils {

    public static Handler createHandler(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }
}
