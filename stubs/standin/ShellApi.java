// Stand-in server endpoints of the main shell: the bottom tabs (common/nav/getNewNav), the app skin
// (common/homePage/getAppSkin and its file), the share switch (/shareQrcode/switchShare), the timed system
// notifications with their coin rewards (/sysNotify/*), the review state (/huawei/switchStatus), the dynamic domain list.
package standin;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShellApi {
    private static final Map<StandInServer, ShellApi> APIS = new HashMap<>();

    /** The bottom tabs handed out, in order: {id, name, path, sort, status, selected, icon, icon_pressed}. */
    public final List<Map<String, Object>> navTabs = new ArrayList<>();
    /** The skin package (an APK of resources) and the seconds it is valid in; null when the app has no skin. */
    private byte[] skinFile;
    private String skinName = "";
    private long skinStart, skinEnd;
    private int skinId;
    /** 1: share as an app link, 2: share through the domain below. */
    public int shareSwitch = 1;
    public String shareDomain = "";
    /** The day's timed notifications: {id, show_id, subject, desc, h5_url, coin, ad_type, show_start_time, show_end_time, ...}. */
    public final List<Map<String, Object>> notifications = new ArrayList<>();
    /** Coins granted by notifications, per user (udi). */
    public final Map<String, Integer> coins = new HashMap<>();
    /** Clicks per notification show. */
    public final Map<Integer, Integer> clicks = new HashMap<>();
    private final Set<String> rewarded = new HashSet<>();
    private final Set<String> doubled = new HashSet<>();
    /** The review state the app asks for at its start: 1 while the app is in review (sport screens), else 0. */
    public int reviewState = 0;

    private final StandInServer server;

    private ShellApi(StandInServer server) {
        this.server = server;
        tab(1, "走路", "/module_walk/index", 1);
        tab(2, "资讯", "/module_news/index", 0);
        tab(3, "任务", "/module_task/index", 0);
        tab(4, "我的", "/module_mine/index", 0);
        tab(5, "活动", "/module_task/active", 0);
        notification(1, 101, "走路领金币", "今天的步数可以换金币啦", "/module_mine/index/message", 100, 1, "08:00:00", "22:00:00");
        notification(2, 102, "金币翻倍", "看视频领双倍金币", "/module_mine/index/message", 200, 2, "12:00:00", "23:00:00");
        notification(3, 103, "视频红包", "看完视频领红包", "/module_mine/index/message", 300, 3, "18:00:00", "23:30:00");
    }

    /** The endpoints' state of the given server. */
    public static synchronized ShellApi of(StandInServer server) { return APIS.get(server); }

    static void register(StandInServer server) {
        ShellApi api = new ShellApi(server);
        synchronized (ShellApi.class) { APIS.put(server, api); }
        server.on("common/nav/getNewNav", call -> api.navTabs);
        server.on("common/homePage/getAppSkin", api::skin);
        server.on("common/homePage/skinFile", call -> {
            if (api.skinFile == null || call.integer("id", -1) != api.skinId) throw new StandInServer.ApiError(404, "no such skin");
            return new StandInServer.RawAnswer(api.skinFile);
        });
        server.on("shareQrcode/switchShare", call -> api.share());
        server.on("sysNotify/getNotifyList", call -> {
            for (Map<String, Object> n : api.notifications) n.put("background_img", "http://" + call.headers.get("host") + "/sysNotify/image");
            return api.notifications;
        });
        server.on("sysNotify/image", call -> new StandInServer.RawAnswer(image()));
        server.on("huawei/switchStatus", call -> map("state", api.reviewState));
        server.on("dynamicDomain/domain.json", call -> new StandInServer.RawAnswer(
                "{\"code\":0,\"data\":{\"hosts\":{\"server\":\"" + server.url() + "\"}}}"));
        server.on("sysNotify/click", api::click);
        server.on("sysNotify/reward", api::reward);
        server.on("sysNotify/rewardDouble", api::rewardDouble);
    }

    /** Hands out a skin from now on, valid between the two times (seconds). */
    public synchronized void setSkin(String name, byte[] file, long startSeconds, long endSeconds) {
        skinId++;
        skinName = name;
        skinFile = file;
        skinStart = startSeconds;
        skinEnd = endSeconds;
    }

    private void tab(int id, String name, String path, int selected) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        tab.put("path", path);
        tab.put("sort", id);
        tab.put("status", 1);
        tab.put("selected", selected);
        tab.put("icon", "");
        tab.put("icon_pressed", "");
        navTabs.add(tab);
    }

    private void notification(int id, int showId, String subject, String desc, String url, int coin, int adType, String start, String end) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("show_id", showId);
        n.put("subject", subject);
        n.put("desc", desc);
        n.put("h5_url", url);
        n.put("coin", coin);
        n.put("min_coin", coin);
        n.put("max_coin", coin);
        n.put("ad_type", adType);
        n.put("show_start_time", start);
        n.put("show_end_time", end);
        n.put("background_img", "");
        n.put("header_icon", "");
        n.put("footer_icon", "");
        notifications.add(n);
    }

    private synchronized Object skin(StandInServer.Call call) throws Exception {
        Map<String, Object> skin = new LinkedHashMap<>();
        skin.put("id", skinId);
        skin.put("skin_name", skinName);
        skin.put("os", "android");
        if (skinFile == null) {
            skin.put("skin_url", "");
            skin.put("md5", "");
            return skin;
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(skinFile)) md5.append(String.format("%02x", b));
        skin.put("skin_url", "http://" + call.headers.get("host") + "/common/homePage/skinFile?id=" + skinId);
        skin.put("md5", md5.toString());
        skin.put("start_time", skinStart);
        skin.put("end_time", skinEnd);
        return skin;
    }

    private Object share() {
        Map<String, Object> data = new LinkedHashMap<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        data.put("bg_img", "");
        data.put("channel", "android");
        data.put("created_at", now);
        data.put("id", 1);
        data.put("logo_img", "");
        data.put("status", 1);
        data.put("updated_at", now);
        data.put("version", "1.0.0");
        data.put("domain", shareDomain);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("switch", shareSwitch);
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> find(StandInServer.Call call) {
        int id = call.integer("notify_id", -1);
        int showId = call.integer("show_id", -1);
        for (Map<String, Object> n : notifications) {
            if (((Number) n.get("id")).intValue() == id && ((Number) n.get("show_id")).intValue() == showId) return n;
        }
        throw new StandInServer.ApiError(1001, "no such notification");
    }

    /** Books the coin, also to the balance that WalkApi keeps, and returns that balance. */
    private int grant(String udi, int coin) {
        coins.merge(udi, coin, Integer::sum);
        return WalkApi.of(server).grant(udi, coin);
    }

    /** A tap on a notification; the coin of a notification without a video (ad types 1 and 2) is granted on the tap. */
    private Object click(StandInServer.Call call) {
        Map<String, Object> n = find(call);
        int showId = ((Number) n.get("show_id")).intValue();
        clicks.put(showId, clicks.getOrDefault(showId, 0) + 1);
        int coin = ((Number) n.get("coin")).intValue();
        String key = call.udi() + "#" + showId;
        if (((Number) n.get("ad_type")).intValue() != 3 && coin > 0 && rewarded.add(key)) {
            return map("coin", coin, "total", grant(call.udi(), coin));
        }
        return map("coin", 0, "total", WalkApi.of(server).user(call.udi()).coins);
    }

    /** The coin of a notification, once per user and show (after its video for ad type 3). */
    private Object reward(StandInServer.Call call) {
        Map<String, Object> n = find(call);
        String key = call.udi() + "#" + n.get("show_id");
        if (!rewarded.add(key)) throw new StandInServer.ApiError(1002, "already rewarded");
        int coin = ((Number) n.get("coin")).intValue();
        return map("coin", coin, "total", grant(call.udi(), coin));
    }

    /** The notification's coin once more, once, after it was granted. */
    private Object rewardDouble(StandInServer.Call call) {
        Map<String, Object> n = find(call);
        String key = call.udi() + "#" + n.get("show_id");
        if (!rewarded.contains(key)) throw new StandInServer.ApiError(1003, "not rewarded yet");
        if (!doubled.add(key)) throw new StandInServer.ApiError(1004, "already doubled");
        int coin = ((Number) n.get("coin")).intValue();
        return map("coin", coin, "total", grant(call.udi(), coin));
    }

    /** The notification's picture: its large icon (64dp, cropped square) and its expanded big picture (2:1). */
    private static byte[] image() throws Exception {
        return StandInServer.picture("sysNotify", 512, 256, false);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
