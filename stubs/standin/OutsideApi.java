// Stand-in server endpoints of one area of the app (see StandInServer): weather, yellow calendar and widget
// prompts for the home-screen widget, push token uploads and the app-icon badge config.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class OutsideApi {
    private static final Map<StandInServer, OutsideApi> INSTANCES = new WeakHashMap<>();
    private static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "阵雨", "小雪"};
    private static final String[] GOOD = {"出行", "运动", "会友", "开市", "祭祀", "嫁娶", "搬家", "纳财", "求医", "动土"};
    private static final String[] BAD = {"远行", "熬夜", "动土", "安葬", "开仓", "诉讼", "栽种", "破土", "入宅", "出火"};

    /** Forecasts kept per city and day, so every request of that day gets the same weather. */
    private final Map<String, Map<String, Object>> hours = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> days = new HashMap<>();
    /** The activities the widget shows in turn (icon_conf of the calendar answer). */
    private final List<Map<String, String>> iconConf = new ArrayList<>();
    /** Push tokens per udi, and how many uploads each udi made. */
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final Map<String, Integer> uploads = new HashMap<>();
    /** The day each udi was last asked to add the widget. */
    private final Map<String, String> widgetAsked = new HashMap<>();
    private final Map<String, Object> badgeConfig = new LinkedHashMap<>();

    private OutsideApi() {
        iconConf.add(icon("每日签到领金币", "去签到", "/module_task/index"));
        iconConf.add(icon("走路赚钱", "去兑换", "/module_walk/index"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        badgeConfig.put("id", 1);
        badgeConfig.put("min", 1);
        badgeConfig.put("max", 10);
        badgeConfig.put("rate", 500);
        badgeConfig.put("delay", 30);
        badgeConfig.put("created_at", now);
        badgeConfig.put("updated_at", now);
    }

    static void register(StandInServer server) {
        OutsideApi api = new OutsideApi();
        synchronized (INSTANCES) { INSTANCES.put(server, api); }
        server.on("weather/getHour24", call -> api.hour24(cityOf(call)));
        server.on("weather/getDay15", call -> api.day15(cityOf(call)));
        server.on("weather/getYellowCalendar", call -> api.calendar());
        server.on("weather/widgetCheck", call -> api.widgetCheck(call.udi()));
        server.on("common/push/cid_upload", api::uploadCid);
        server.on("common/badge/config", call -> api.badgeConfig);
    }

    /** The state of the given server's instance (for tests). */
    public static OutsideApi of(StandInServer server) {
        synchronized (INSTANCES) { return INSTANCES.get(server); }
    }

    public synchronized Map<String, String> tokens(String udi) { return tokens.getOrDefault(udi, new HashMap<>()); }

    public synchronized int uploads(String udi) { return uploads.getOrDefault(udi, 0); }

    private static String cityOf(StandInServer.Call call) {
        String city = call.str("city_code", "");
        if (city.isEmpty()) throw new StandInServer.ApiError(1001, "city_code is required");
        return city;
    }

    private static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    private static Random random(String city, String day) { return new Random((city + "#" + day).hashCode()); }

    private synchronized Map<String, Object> hour24(String city) {
        String key = city + "#" + today() + "#" + new SimpleDateFormat("HH").format(new Date());
        return hours.computeIfAbsent(key, k -> {
            Random random = random(city, today());
            Calendar cal = Calendar.getInstance();
            int base = 10 + random.nextInt(15);
            List<Map<String, Object>> list = new ArrayList<>();
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int i = 0; i < 24; i++) {
                int t = base + random.nextInt(7) - 3;
                min = Math.min(min, t);
                max = Math.max(max, t);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("weather_hour", String.format("%02d:00", cal.get(Calendar.HOUR_OF_DAY)));
                m.put("weather_date", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                m.put("weather", WEATHERS[random.nextInt(WEATHERS.length)]);
                m.put("temperature", String.valueOf(t));
                list.add(m);
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", list);
            answer.put("sunrise", "06:" + (10 + random.nextInt(40)));
            answer.put("sunset", "18:" + (10 + random.nextInt(40)));
            answer.put("min_temp", min);
            answer.put("max_temp", max);
            return answer;
        });
    }

    private synchronized List<Map<String, Object>> day15(String city) {
        return days.computeIfAbsent(city + "#" + today(), k -> {
            Random random = random(city, today());
            Calendar cal = Calendar.getInstance();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                int max = 15 + random.nextInt(15);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("weather_date", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                m.put("day_weather", WEATHERS[random.nextInt(WEATHERS.length)]);
                m.put("weather", m.get("day_weather"));
                m.put("max_temperature", String.valueOf(max));
                m.put("temperature", String.valueOf(max - 5 - random.nextInt(6)));
                list.add(m);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            return list;
        });
    }

    private synchronized Map<String, Object> calendar() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Map<String, String> yellow = new LinkedHashMap<>();
        yellow.put("should", GOOD[day % GOOD.length] + " " + GOOD[(day + 3) % GOOD.length]);
        yellow.put("avoid", BAD[day % BAD.length] + " " + BAD[(day + 5) % BAD.length]);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("yellow_calendar", yellow);
        answer.put("icon_conf", new ArrayList<>(iconConf));
        return answer;
    }

    /** Asks each udi to add the widget at most once a day. */
    private synchronized Map<String, String> widgetCheck(String udi) {
        String today = today();
        boolean ask = !today.equals(widgetAsked.get(udi));
        widgetAsked.put(udi, today);
        Map<String, String> answer = new HashMap<>();
        answer.put("is_check", ask ? "1" : "0");
        return answer;
    }

    private synchronized Map<String, String> uploadCid(StandInServer.Call call) {
        String udi = call.udi();
        if (udi == null || udi.isEmpty()) throw new StandInServer.ApiError(1001, "udi is required");
        Map<String, String> mine = tokens.computeIfAbsent(udi, k -> new LinkedHashMap<>());
        for (String key : new String[]{"getui_cid", "oppo_cid", "vivo_cid", "huawei_cid", "xm_cid"}) {
            String v = call.str(key);
            if (v != null && !v.isEmpty()) mine.put(key, v);
        }
        uploads.merge(udi, 1, Integer::sum);
        return new LinkedHashMap<>(mine);
    }

    private static Map<String, String> icon(String text, String button, String target) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("text", text);
        m.put("button_text", button);
        m.put("icon_url", "");
        m.put("target_url", target);
        return m;
    }
}
