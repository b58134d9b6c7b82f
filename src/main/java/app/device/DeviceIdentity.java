/*
 * Fetches, stores and reports device identifiers through two Retrofit services created in init,
 * which must run first because every other method reads the static context, config and services it
 * sets. A unique device id (UDI) is requested with a signed payload of hardware ids and retried at
 * most twice per process. The channel id (QID) comes from two paths: a channel poll re-posted on
 * the main looper with server-supplied delays while channel updates are enabled, and system-info
 * reports on DeviceScheduler's worker thread once a UDI exists. Both paths write results into
 * DeviceInfo and tell callers through QidCallback with a changed flag. Install, active and
 * periodic device reports all send the map from buildDeviceParams.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.jalvono.frame.network.NetworkApi;
import com.jalvono.frame.network.callback.DefaultCallback;
import com.jalvono.frame.utils.DigestUtils;
import com.jalvono.frame.utils.FrameLogger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import magic.oaid.OaidHelper;

import magicx.device.model.StateModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备身份管理类
 * 负责设备ID获取、上报、渠道标识管理等功能
 */
public final class DeviceIdentity {
    
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    /**
     * Set by init; it supplies the hosts, the app name used as a path argument, the signing secret
     * and the qid and appId passed to DeviceStore.
     */
    public static AppConfig config;
    /**
     * Bound to config.appHost and used for UDI, channel and system-info requests.
     */
    private static ApiService deviceApi;
    /**
     * Bound to config.activeHost and used only for the install, active and periodic device
     * reports.
     */
    private static ApiService reportApi;
    
    /**
     * Only scheduleQidRetry posts here, so channel polling runs on the main looper rather than on
     * DeviceScheduler's worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every requestUdi chain and never reset, so once two retries have been spent, later
     * requestDeviceId calls get a single attempt.
     */
    private static int retryCount = 0;
    
    /**
     * Set when the class is initialized; scheduleQidRetry measures its 120 s and 600 s windows
     * from this moment.
     */
    static final long startTime = SystemClock.elapsedRealtime();
    /**
     * Both delays are in seconds, default to 10 and 60, and are overwritten by first_time and
     * second_time from each successful channel response.
     */
    static long firstDelay = 10;
    static long secondDelay = 60;

    /**
     * 初始化设备身份管理
     * @param context Android Application Context
     * @param config 应用配置信息
     */
    public static void init(Context context, AppConfig config) {
        // Only the application context is kept in the static field, not the caller's context.
        appContext = context.getApplicationContext();
        DeviceIdentity.config = config;
        DeviceStore.initWithAppId(context, config.qid, config.appId);
        
        // 创建 API 服务实例
        deviceApi = NetworkApi.Companion.getInstance().create(ApiService.class, config.appHost);
        reportApi = NetworkApi.Companion.getInstance().create(ApiService.class, config.activeHost);
    }

    /**
     * 启动周期性上报任务
     * 在初始化完成后调用此方法开始定期上报
     */
    public static void startPeriodicReports() {
        // The delays count from this call and are not chained: one report runs right away on the
        // calling thread, then three more run on the worker at 30 s, 60 s and 120 s.
        DeviceScheduler.postAtDelays(() -> reportDevice(), 0L, 30_000L, 60_000L, 120_000L);
    }

    /**
     * 请求设备唯一标识符UDI
     * @param callback 获取结果的回调
     */
    public static void requestDeviceId(UdiCallback callback) {
        // The digest input is android id, MAC, IMEI and config.secretKey joined with no separator;
        // the first three also go out as plain fields, while the secret appears only inside the
        // digest.
        String originalString = DeviceInfo.getAndroidId() + DeviceInfo.getMacAddress() + DeviceInfo.getImei() + config.secretKey;
        String sign = DigestUtils.digest(originalString);
        FrameLogger.INSTANCE.d(FrameLogger.INSTANCE.getTag(), "sign----" + sign);

        HashMap<String, String> params = new HashMap<>();
        params.put("ware_id", DeviceInfo.getAndroidId());
        params.put("mac", DeviceInfo.getMacAddress());
        params.put("imei", DeviceInfo.getImei());
        params.put("oaid", OaidHelper.getOaid(appContext));
        params.put("sign", sign);
        JSONObject jsonObject = new JSONObject(params);
        requestUdi(jsonObject, callback);
    }

    /**
     * 上报安装事件
     */
    public static void reportInstall() {
        JSONObject jsonObject = new JSONObject(buildDeviceParams());
        // DefaultCallback takes the result, and nothing here retries on failure.
        reportApi.reportInstall(config.app, jsonObject).enqueue(new DefaultCallback<>());
    }

    /**
     * 上报激活事件
     */
    public static void reportActive() {
        JSONObject body = new JSONObject(buildDeviceParams());
        reportApi.reportActive(config.app, body).enqueue(new DefaultCallback<>());
    }

    /**
     * 延迟上报系统信息和获取QID
     * @param callback QID获取成功的回调
     */
    public static void scheduleQidRefresh(QidCallback callback) {
        // Three system-info reports run at 30, 60 and 120 s; each one returns early while no UDI
        // is stored, so the callback fires only for runs after a UDI arrives.
        DeviceScheduler.postAtDelays(() -> reportSystemInfo(callback), 30_000L, 60_000L, 120_000L);
    }

    /**
     * 延迟30秒请求一次QID
     * @param callback QID获取成功的回调
     */
    public static void requestQidOnce(QidCallback callback) {
        DeviceScheduler.postDelayed(() -> reportSystemInfo(callback), 30_000L);
    }

    /**
     * 请求渠道标识QID
     * @param callback QID获取结果的回调
     */
    public static void requestQid(QidCallback callback) {
        // When isChannelUpdate is false, nothing is sent and no retry is scheduled, which ends the
        // polling loop.
        if (StateModel.isChannelUpdate(appContext)) {
            Map<String, String> params = new HashMap<>();
            params.put("ware_id", DeviceInfo.getAndroidId());
            JSONObject jsonObject = new JSONObject(params);

            deviceApi.getChannel(jsonObject).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                    try {
                        String responseBody = response.body();
                        // A body that fails to parse lands in the catch below, and a retry is
                        // still scheduled afterwards.
                        JsonObject responseJson = JsonParser.parseString(responseBody).getAsJsonObject();
                        if (responseJson.has("data")) {
                            JsonObject dataObject = responseJson.getAsJsonObject("data");
                            String dataQid = "";
                            String dataUdi = "";
                            String dataChannelDesc = "";
                            // When the field is absent, state stays 1; it is saved for every
                            // response that carries data.
                            int state = 1;

                            if (dataObject.has("channel_no")) {
                                dataQid = dataObject.get("channel_no").getAsString();
                            }
                            if (dataObject.has("udi")) {
                                dataUdi = dataObject.get("udi").getAsString();
                            }
                            if (dataObject.has("channel_desc")) {
                                dataChannelDesc = dataObject.get("channel_desc").getAsString();
                            }
                            if (dataObject.has("state")) {
                                state = dataObject.get("state").getAsInt();
                            }
                            StateModel.saveState(appContext, state);

                            Map<String, String> callbackData = new HashMap<>();
                            callbackData.put("qid", dataQid);
                            callbackData.put("udi", dataUdi);
                            callbackData.put("reason", dataChannelDesc);

                            // A non-empty qid that differs from the stored one sets the flag and
                            // replaces it: stored "a" with response "b" gives true and stores "b",
                            // while an empty qid leaves the stored value and reports false.
                            boolean qidChanged = false;
                            if (!TextUtils.isEmpty(dataQid)) {
                                String oldQID = DeviceInfo.getChannelQid();
                                qidChanged = !Objects.equals(oldQID, dataQid);
                                DeviceInfo.setChannelQid(dataQid);
                            }
                            if (!TextUtils.isEmpty(dataUdi)) {
                                DeviceInfo.setUniqueDeviceId(dataUdi);
                            }
                            
                            // The callback runs before the delays are read, so it still fires when
                            // first_time or second_time is missing; the getAsLong call then
                            // throws, the catch takes it, and the previous delays stay.
                            callback.onQIDUpdate(qidChanged, callbackData);
                            firstDelay = dataObject.get("first_time").getAsLong();
                            secondDelay = dataObject.get("second_time").getAsLong();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A retry follows success and failure alike, so polling goes on until
                    // isChannelUpdate turns false or the 600 s window closes.
                    scheduleRetry();
                }

                @Override
                public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                    scheduleRetry();
                }

                private void scheduleRetry() {
                    scheduleQidRetry(callback);
                }
            });
        }
    }

    // 周期性上报设备信息
    private static void reportDevice() {
        JSONObject jsonObject = new JSONObject(buildDeviceParams());
        reportApi.reportDevice(config.app, jsonObject).enqueue(new DefaultCallback<>());
    }

    // 构建设备参数
    private static Map<String, String> buildDeviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("android_id", DeviceInfo.getAndroidId());
        params.put("mac", DeviceInfo.getMacAddress());
        params.put("imei", DeviceInfo.getImei());
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("oaid", OaidHelper.getOaid(appContext));
        params.put("imei1", DeviceInfo.getImeiForSlot(0));
        params.put("imei2", DeviceInfo.getImeiForSlot(1));
        // idfa is always sent as an empty string.
        params.put("idfa", "");
        return params;
    }

    // 上报系统信息并获取渠道号
    private static void reportSystemInfo(QidCallback callback) {
        // Without a stored UDI (for example before requestDeviceId has succeeded), neither a
        // request nor a callback happens.
        if (DeviceInfo.getUniqueDeviceId().isEmpty()) {
            return;
        }

        HashMap<String, String> diagnoseInfo = new HashMap<>();
        diagnoseInfo.put("model", DeviceModelInfo.getModel());
        // Width and height joined by "*", e.g. "1080*2340".
        diagnoseInfo.put("ratio", DeviceInfo.getScreenWidth() + "*" + DeviceInfo.getScreenHeight());
        diagnoseInfo.put("wifi_essid", DeviceInfo.getWifiSsid());
        diagnoseInfo.put("per_tongzhi", String.valueOf(DeviceModelInfo.getNotificationState(appContext)));
        diagnoseInfo.put("imei", DeviceInfo.getImei());
        diagnoseInfo.put("brand", DeviceModelInfo.getBrand());
        diagnoseInfo.put("isRoot", String.valueOf(DeviceInfo.isRooted()));
        diagnoseInfo.put("isPhone", String.valueOf(DeviceInfo.hasTelephony()));
        diagnoseInfo.put("cpu", DeviceInfo.getCpuModel());
        diagnoseInfo.put("cpuCores", String.valueOf(DeviceInfo.getCpuCoreCount()));
        diagnoseInfo.put("psuedo_unique_id", DeviceInfo.generateDeviceUuid());
        diagnoseInfo.put("supported_abis", DeviceInfo.getCpuAbis());
        diagnoseInfo.put("sim_operator", DeviceInfo.getOperatorName());
        diagnoseInfo.put("display_version", Build.DISPLAY);
        diagnoseInfo.put("sdk_version_name", Build.VERSION.RELEASE);
        diagnoseInfo.put("sdk_version_code", String.valueOf(Build.VERSION.SDK_INT));
        
        deviceApi.reportSystemInfo(new JSONObject(diagnoseInfo)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                try {
                    String body = response.body();
                    if (body != null) {
                        JsonObject responseJson = JsonParser.parseString(body).getAsJsonObject();
                        if (responseJson.has("data")) {
                            JsonObject jsonObject = responseJson.getAsJsonObject("data");
                            String qid = "";
                            if (jsonObject.has("qid")) {
                                qid = jsonObject.get("qid").getAsString();
                            }

                            boolean qidChanged = false;
                            if (!TextUtils.isEmpty(qid)) {
                                // The change flag follows the same rule as in requestQid; the udi
                                // given to the callback is the one already stored, not one from
                                // this response.
                                qidChanged = !Objects.equals(DeviceInfo.getChannelQid(), qid);
                                DeviceInfo.setChannelQid(qid);
                            }

                            Map<String, String> callbackData = new HashMap<>();
                            callbackData.put("qid", qid);
                            callbackData.put("udi", DeviceInfo.getUniqueDeviceId());

                            callback.onQIDUpdate(qidChanged, callbackData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped; any further attempts come only from the delays posted by
            // scheduleQidRefresh.
            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
            }
        });
    }

    // 请求UDI并重试
    private static void requestUdi(JSONObject body, UdiCallback callback) {
        // Each retry passes the caller's original callback, so every attempt builds a fresh
        // wrapper, and the caller is notified once per chain, only after the final attempt.
        UdiCallback wrappedCallback = new UdiCallback() {
            @Override
            public void onUDIReceive() {
                // Trace with the server returning no udi: first attempt raises the count to 1 and
                // retries after 2 s, the second raises it to 2 and retries, and the third calls
                // the caller's callback. Once a udi is stored, the callback runs at once.
                if (DeviceIdentity.retryCount < 2 && TextUtils.isEmpty(DeviceInfo.getUniqueDeviceId())) {
                    if (TextUtils.isEmpty(DeviceInfo.getUniqueDeviceId())) {
                        DeviceIdentity.retryCount = DeviceIdentity.retryCount + 1;
                        DeviceScheduler.postDelayed(() -> DeviceIdentity.requestUdi(body, callback), 2_000L);
                    }
                } else {
                    callback.onUDIReceive();
                }
            }
        };

        deviceApi.requestUdi(body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                try {
                    String body = response.body();
                    if (body != null) {
                        JsonObject responseJson = JsonParser.parseString(body).getAsJsonObject();
                        if (responseJson.has("data")) {
                            JsonObject dataObject = responseJson.getAsJsonObject("data");
                            String newUdi = "";
                            if (dataObject.has("udi")) {
                                newUdi = dataObject.get("udi").getAsString();
                            }
                            if (!TextUtils.isEmpty(newUdi)) {
                                DeviceInfo.setUniqueDeviceId(newUdi);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Parse errors above are ignored, so an unreadable body is treated like a missing
                // udi.
                wrappedCallback.onUDIReceive();
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                // A network failure follows the same retry-or-finish rule as an empty udi.
                wrappedCallback.onUDIReceive();
            }
        });
    }

    // QID重试调度
    private static void scheduleQidRetry(QidCallback callback) {
        long now = SystemClock.elapsedRealtime();
        // Example: 50 s after startTime the delay is firstDelay (10, i.e. 10 000 ms); at 200 s it
        // is secondDelay (60, i.e. 60 000 ms).
        long delay = (now - startTime > 120_000L) ? secondDelay : firstDelay;
        // Once 600 s have passed since startTime, nothing more is posted and the poll stops for
        // good.
        if (SystemClock.elapsedRealtime() - startTime < 600_000L) {
            mainHandler.postDelayed(() -> requestQid(callback), delay * 1_000L);
        }
    }

    /**
     * QID获取回调接口
     */
    public interface QidCallback {
        /**
         * QID获取成功回调
         * @param changed QID是否发生变化
         * @param data 包含qid、udi、reason等信息的数据
         */
        @WorkerThread
        void onQIDUpdate(boolean changed, Map<String, String> data);
    }

    /**
     * UDI获取回调接口
     */
    public interface UdiCallback {
        /**
         * UDI获取完成回调
         */
        @WorkerThread
        void onUDIReceive();
    }
}
