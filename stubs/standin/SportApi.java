// Stand-in server endpoints of the sport screens (com.zm.sport_zy): the walk/huawei/* run records and today's rank.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SportApi {
    /** One user's run record of one day; addRecord sends the day's running total, so a day keeps one record. */
    static final class Record {
        String date;
        long duration;
        double kilometres;
        double calories;
    }

    /** user (token, else udi) -> date -> record */
    private final Map<String, Map<String, Record>> records = new LinkedHashMap<>();

    private SportApi() { }

    static void register(StandInServer server) {
        SportApi api = new SportApi();
        server.on("walk/huawei/addRecord", api::addRecord);
        server.on("walk/huawei/recordList", api::recordList);
        server.on("walk/huawei/rankList", call -> api.rankList());
    }

    private static String user(StandInServer.Call call) {
        String token = call.headers.get("authorization");
        if (token == null || token.isEmpty()) token = call.headers.get("token");
        if (token != null && !token.isEmpty()) return token;
        String udi = call.udi();
        // a device that sends no id yet is one anonymous user
        return udi == null || udi.isEmpty() ? "guest" : udi;
    }

    private static double number(StandInServer.Call call, String key) {
        String v = call.str(key);
        if (v == null || v.isEmpty()) throw new StandInServer.ApiError(400, "missing " + key);
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(400, "bad " + key + ": " + v);
        }
    }

    private Object addRecord(StandInServer.Call call) {
        String user = user(call);
        String date = call.str("date", LocalDate.now().toString());
        Record record = records.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(date, d -> new Record());
        record.date = date;
        record.duration = (long) number(call, "duration");
        record.kilometres = number(call, "kilometres");
        record.calories = number(call, "calories");
        Map<String, Object> answer = new LinkedHashMap<>();
        List<String> rank = today();
        answer.put("ranging", rank.indexOf(user) + 1);
        return answer;
    }

    private Object recordList(StandInServer.Call call) {
        Map<String, Record> mine = records.getOrDefault(user(call), new LinkedHashMap<>());
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> dates = new ArrayList<>(mine.keySet());
        dates.sort((a, b) -> b.compareTo(a));
        for (String date : dates) {
            Record r = mine.get(date);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", r.date);
            row.put("kilometres", String.format("%.2f", r.kilometres));
            row.put("duration", String.valueOf(r.duration));
            row.put("calories", String.format("%.1f", r.calories));
            list.add(row);
        }
        return list;
    }

    /** Today's users, furthest first. */
    private List<String> today() {
        String date = LocalDate.now().toString();
        List<String> users = new ArrayList<>();
        for (Map.Entry<String, Map<String, Record>> e : records.entrySet()) if (e.getValue().containsKey(date)) users.add(e.getKey());
        users.sort((a, b) -> Double.compare(records.get(b).get(date).kilometres, records.get(a).get(date).kilometres));
        return users;
    }

    private Object rankList() {
        String date = LocalDate.now().toString();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String user : today()) {
            Record r = records.get(user).get(date);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("nickname", "用户" + user.substring(Math.max(0, user.length() - 4)));
            row.put("headimgurl", StandInServer.pictureUrl("head" + user, 96, 96, true));
            // the app counts 2.7 steps a second of running (HwRunViewModel.saveStep), so the duration gives the steps
            row.put("step", Math.round(r.duration * 2.7));
            list.add(row);
        }
        return list;
    }
}
