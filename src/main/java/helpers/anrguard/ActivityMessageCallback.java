/*
 * Handler.Callback that maps selected message codes to labels and hands each label to
 * QueuedWorkHelper.clearPendingWork before the handler's own processing. Codes not listed pass
 * through untouched, and the return value of false lets the wrapped Handler still handle every
 * message.
 */
package helpers.anrguard;

import android.os.Handler;
import android.os.Message;

public class ActivityMessageCallback implements Handler.Callback {

    /**
     * Message codes compared against msg.what; the names give the label passed on for each one.
     */
    public static final int MSG_SERVICE_ARGS_ANDROID11 = 115;
    public static final int MSG_STOP_SERVICE_ANDROID11 = 116;

    public static final int MSG_SLEEPING = 137;
    public static final int MSG_ENTER_ANIMATION_COMPLETE= 149;

    public static final int MSG_STOP_ACTIVITY_SHOW = 103;
    public static final int MSG_STOP_ACTIVITY_HIDE = 104;

    @Override
    public boolean handleMessage(Message msg) {
        final String SERVICE_ARGS_NAME = "SERVICE_ARGS";

        final String SERVICE_STOP_ANDROID11_NAME = "STOP_SERVICE";

        final String STOP_ACTIVITY_SHOW_NAME = "STOP_ACTIVITY_SHOW";
        final String STOP_ACTIVITY_HIDE_NAME = "STOP_ACTIVITY_HIDE";

        final String SLEEPING_NAME = "SLEEPING";
        final String ENTER_ANIMATION_COMPLETE_NAME = "ENTER_ANIMATION_COMPLETE";

        // One message triggers at most one clearPendingWork call, and the work runs before the
        // message reaches its normal handling.
        switch (msg.what) {
            case MSG_SERVICE_ARGS_ANDROID11:
                QueuedWorkHelper.clearPendingWork(SERVICE_ARGS_NAME);
                break;
            case MSG_STOP_SERVICE_ANDROID11:
                QueuedWorkHelper.clearPendingWork(SERVICE_STOP_ANDROID11_NAME);
                break;
            case MSG_SLEEPING:
                QueuedWorkHelper.clearPendingWork(SLEEPING_NAME);
                break;
            case MSG_ENTER_ANIMATION_COMPLETE:
                QueuedWorkHelper.clearPendingWork(ENTER_ANIMATION_COMPLETE_NAME);
                break;
            case MSG_STOP_ACTIVITY_SHOW:
                QueuedWorkHelper.clearPendingWork(STOP_ACTIVITY_SHOW_NAME);
                break;
            case MSG_STOP_ACTIVITY_HIDE:
                QueuedWorkHelper.clearPendingWork(STOP_ACTIVITY_HIDE_NAME);
                break;
        }

        // 不消费消息，交由原处理逻辑继续处理
        return false;
    }
}
