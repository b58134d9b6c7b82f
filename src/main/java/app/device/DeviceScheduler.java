/*
 * Runs device tasks after delays on one background HandlerThread created when the class loads, so
 * all posted tasks run one after another on that thread.
 */
package app.device;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 设备调度器
 * 负责设备相关任务的延时执行
 */
class DeviceScheduler {
    private static final Handler workerHandler;

    static {
        HandlerThread thread = new HandlerThread("device_thread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    /**
     * 批量延时执行任务
     * @param function 要执行的任务
     * @param times 延时时间数组（毫秒），小于等于0时立即执行
     */
    static void postAtDelays(DelayedTask function, long... times) {
        for (long time : times) {
            // A zero or negative delay runs the task at once on the caller's thread, not on the
            // worker.
            if (time <= 0L) {
                function.invoke();
            } else {
                // Each positive entry is a separate post measured from this call, so one task runs
                // once per entry.
                workerHandler.postDelayed(function::invoke, time);
            }
        }
    }

    /**
     * 延时执行单个任务
     * @param function 要执行的任务
     * @param time 延时时间（毫秒）
     */
    static void postDelayed(DelayedTask function, long time) {
        workerHandler.postDelayed(function::invoke, time);
    }
}
