// Stand-in for the device SDK's channel state (magicx.device.model, not served): whether the channel (qid) is still to be
// asked for, as the last channel answer's state said (1: keep asking, else done).
package magicx.device.model;

import android.content.Context;

public class StateModel {
    private static final String SP_NAME = "device_state_sp";

    public static boolean isChannelUpdate(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("state", 1) == 1;
    }

    public static void saveState(Context context, int state) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("state", state).apply();
    }
}
