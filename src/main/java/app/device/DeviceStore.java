package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备信息存储：保存上下文、渠道号（qid）、应用id 与服务端下发的设备唯一标识（udi）
 */
public class DeviceStore {
    private static final String PREFS_NAME = "device_store_sp";

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    static String appId = "";
    static String defaultQid = "";

    public static void initWithAppId(Context ctx, String qid, String appId) {
        context = ctx.getApplicationContext();
        DeviceStore.defaultQid = qid == null ? "" : qid;
        DeviceStore.appId = appId == null ? "" : appId;
    }

    static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
