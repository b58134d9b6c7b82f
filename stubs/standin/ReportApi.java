// Stand-in server endpoints of event reporting and device identity: the event log uploads (batches and single events),
// the report black list, the device id (udi), install / active / device reports, the channel (qid) and system info;
// also the default search words (livedata.SearchTextLiveData).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ReportApi {
    private static final Map<StandInServer, ReportApi> BY_SERVER = new WeakHashMap<>();

    /** Uploads received: each one's "apy" (app: a batch of sub-events, app_ad: an action, app_public_dsp: a dsp action). */
    public final List<String> uploads = new ArrayList<>();
    /** Sub-events received in batches, as "en/sub_en". */
    public final List<String> subEvents = new ArrayList<>();
    /** Actions received ("act" of app_ad and app_public_dsp uploads). */
    public final List<String> actions = new ArrayList<>();
    /** The black list the app downloads. */
    public final List<String> blackActs = new ArrayList<>();
    public final Map<String, List<String>> blackSubEvents = new LinkedHashMap<>();
    /** Device ids given out, by android id (ware_id). */
    public final Map<String, String> udis = new LinkedHashMap<>();
    /** Devices that reported install / active / device (by android id), each install counted once. */
    public final Set<String> installs = new LinkedHashSet<>();
    public int installReports;
    public final List<String> actives = new ArrayList<>();
    public final List<String> deviceReports = new ArrayList<>();
    /** Channel (qid) of each device by android id, and the system info last reported by each udi. */
    public final Map<String, String> channels = new HashMap<>();
    public final Map<String, Map<String, Object>> systemInfos = new HashMap<>();
    /** The default search words offered to the app. */
    public final List<String> searchWords = new ArrayList<>();
    public long firstRetrySeconds = 10;
    public long secondRetrySeconds = 60;

    private ReportApi() { }

    public static ReportApi of(StandInServer server) {
        synchronized (BY_SERVER) { return BY_SERVER.get(server); }
    }

    static void register(StandInServer server) {
        ReportApi api = new ReportApi();
        synchronized (BY_SERVER) { BY_SERVER.put(server, api); }
        server.on("report/log", api::log);
        server.on("report/blackList", call -> {
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("act_list", api.blackActs);
            list.put("en_list", api.blackSubEvents);
            return list;
        });
        server.on("device/udi", api::udi);
        server.on("report/install", call -> {
            String device = api.device(call, "android_id");
            api.installReports++;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("first", api.installs.add(device));
            if (!call.headers.getOrDefault("qid", "").isEmpty()) api.channels.putIfAbsent(device, call.headers.get("qid"));
            return data;
        });
        server.on("report/active", call -> { api.actives.add(api.device(call, "android_id")); return new LinkedHashMap<>(); });
        server.on("report/device", call -> { api.deviceReports.add(api.device(call, "android_id")); return new LinkedHashMap<>(); });
        server.on("device/channel", api::channel);
        server.on("device/systemInfo", api::systemInfo);
        server.on("search/default/list", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("searchDefaultList", new ArrayList<>(api.searchWords));
            return data;
        });
    }

    private String device(StandInServer.Call call, String key) {
        String device = call.str(key, "");
        if (device.isEmpty()) throw new StandInServer.ApiError(400, "no " + key);
        return device;
    }

    private Object log(StandInServer.Call call) {
        String apy = call.str("apy", "");
        if (apy.isEmpty()) throw new StandInServer.ApiError(400, "no apy");
        uploads.add(apy);
        if ("app".equals(apy)) {
            Object et = call.params.get("et");
            if (!(et instanceof List)) throw new StandInServer.ApiError(400, "no et");
            for (Object e : (List<?>) et) {
                Map<?, ?> event = (Map<?, ?>) e;
                subEvents.add(event.get("en") + "/" + event.get("sub_en"));
            }
        } else {
            Object kv = call.params.get("kv");
            if (!(kv instanceof Map)) throw new StandInServer.ApiError(400, "no kv");
            actions.add(String.valueOf(((Map<?, ?>) kv).get("act")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received", uploads.size());
        return data;
    }

    private Object udi(StandInServer.Call call) {
        String device = device(call, "ware_id");
        if (call.str("sign", "").isEmpty()) throw new StandInServer.ApiError(401, "no sign");
        String udi = udis.get(device);
        if (udi == null) {
            udi = "udi" + (udis.size() + 1) + "-" + Integer.toHexString(device.hashCode());
            udis.put(device, udi);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("udi", udi);
        return data;
    }

    private Object channel(StandInServer.Call call) {
        String device = device(call, "ware_id");
        String qid = channels.get(device);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channel_no", qid == null ? "" : qid);
        data.put("udi", udis.getOrDefault(device, ""));
        data.put("channel_desc", qid == null ? "no channel yet" : "install channel");
        data.put("state", qid == null ? 1 : 0);
        data.put("first_time", firstRetrySeconds);
        data.put("second_time", secondRetrySeconds);
        return data;
    }

    private Object systemInfo(StandInServer.Call call) {
        String udi = call.udi();
        if (udi.isEmpty()) throw new StandInServer.ApiError(400, "no udi");
        systemInfos.put(udi, new LinkedHashMap<>(call.params));
        String qid = "";
        for (Map.Entry<String, String> e : udis.entrySet()) {
            if (e.getValue().equals(udi)) qid = channels.getOrDefault(e.getKey(), "");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qid", qid);
        return data;
    }
}
