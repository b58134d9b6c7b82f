// Stand-in server endpoints of one area of the app (see StandInServer): the walk and news tabs. Per user (udi): today's
// steps, the coins exchanged from steps (10 steps = 1 coin, at most DAILY_EXCHANGE_LIMIT a day), the four coin bubbles and
// the four floating red packets (each taken once a day, a bubble doubled once), the tasks (newcomer task 11), the popup
// coin, the shoes addition earned by coin rewards, and the coin balance; plus the campaign lists, activity bubbles, the
// popup configuration and a news feed paged by the client's post_body.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WalkApi {
    public static final int DAILY_EXCHANGE_LIMIT = 1000;
    static final int STEPS_PER_COIN = 10;
    static final int[] BUBBLE_COINS = {10, 20, 30, 15};
    static final int[] RED_PACKAGE_COINS = {5, 8, 12, 20};
    static final int NEWCOMER_TASK_ID = 11;

    /** One user's bookkeeping, reset each day where it is daily. */
    public static final class User {
        public final int uid;
        public String day = "";
        public long steps;
        public int exchanged;
        public final boolean[] bubbleTaken = new boolean[4];
        public final boolean[] bubbleDoubled = new boolean[4];
        public final boolean[] redPackageTaken = new boolean[4];
        public final Map<Integer, Integer> taskStatus = new HashMap<>();
        public final List<Integer> popsPaid = new ArrayList<>();
        public int coins;
        public int coinsToday;
        public int coinsTotal;
        public int shoesLevel = 1;
        public int shoesPending;

        User(int uid) { this.uid = uid; }
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<Integer, Integer> taskCoins = new LinkedHashMap<>();
    public final List<Map<String, Object>> normalActivities = new ArrayList<>();
    public final List<Map<String, Object>> wheelActivities = new ArrayList<>();
    public final List<Map<String, Object>> bannerActivities = new ArrayList<>();
    public final List<Map<String, Object>> activityBubbles = new ArrayList<>();
    public final List<Map<String, Object>> news = new ArrayList<>();
    /** The popup the server hands out (its popup_* fields decide when the app shows it). */
    public final Map<String, Object> pop = new LinkedHashMap<>();

    private WalkApi() {
        taskCoins.put(NEWCOMER_TASK_ID, 5000);
        taskCoins.put(43, 100);
        for (int i = 1; i <= 3; i++) {
            normalActivities.add(activity("hot" + i, "热门活动" + i));
            wheelActivities.add(activity("wheel" + i, "轮播活动" + i));
        }
        bannerActivities.add(activity("banner1", "横幅活动"));
        Map<String, Object> bubble = new LinkedHashMap<>();
        bubble.put("img_url", "https://img.app-host.example/bubble/lottery.png");
        bubble.put("activity_name", "幸运抽奖");
        bubble.put("url", "/module_task/active");
        bubble.put("url_type", 1);
        bubble.put("campaign_id", "lottery");
        activityBubbles.add(bubble);
        for (int i = 1; i <= 60; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            List<String> images = new ArrayList<>();
            for (int k = 0; k < (i % 4 == 0 ? 3 : 1); k++) images.add(StandInServer.pictureUrl("news" + i + "_" + k, 330, 222, false));
            item.put("id", String.valueOf(i));
            item.put("title", "养生资讯第" + i + "篇");
            item.put("source", "健康日报");
            item.put("content_info", "资讯 " + i);
            item.put("content_time", String.valueOf(1700000000L + i * 600L));
            item.put("content_img_list", images);
            item.put("list_row", String.valueOf(i));
            item.put("url", "https://news.app-host.example/article/" + i);
            news.add(item);
        }
        pop.put("pop_id", 1);
        pop.put("pop_type", 1);
        pop.put("pic", StandInServer.pictureUrl("pop1", 600, 800, false));
        pop.put("url", "/module_task/index");
        pop.put("coin", 66);
        pop.put("pop_style", 1);
        pop.put("ad_pos", "yunkongpop");
        pop.put("popup_time_type", 1);
        pop.put("popup_frequency", 2);
        pop.put("popup_interval", 60);
        pop.put("popup_period", null);
        pop.put("close_btn", 1);
    }

    private static Map<String, Object> activity(String id, String name) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("campaign_id", id);
        a.put("name", name);
        boolean square = id.startsWith("hot"); // the hot list's pictures are square, the carousel's and banner's wide
        a.put("img", StandInServer.pictureUrl(id, square ? 168 : 672, square ? 168 : 196, false));
        a.put("link", "https://act.app-host.example/" + id + "?type=0");
        return a;
    }

    private static final Map<StandInServer, WalkApi> APIS = new HashMap<>();

    /** The endpoints' state of the given server. */
    public static synchronized WalkApi of(StandInServer server) { return APIS.get(server); }

    static void register(StandInServer server) {
        WalkApi api = new WalkApi();
        synchronized (WalkApi.class) { APIS.put(server, api); }
        server.on("userStep/saveStep", api::saveStep);
        server.on("step/getReceivedCoin", api::receivedCoin);
        server.on("step/exchange", api::exchange);
        server.on("getRandomCoin/getCoinList", api::coinList);
        server.on("getRandomCoin/addCoin", api::addBubbleCoin);
        server.on("floatRedPackage/getUserFloatRedPackage", api::redPackages);
        server.on("floatRedPackage/addCoin", api::addRedPackageCoin);
        server.on("bddTask/getTasks", api::tasks);
        server.on("bddTask/finishTask", api::finishTask);
        server.on("homePage/getNewActivityList", call -> api.activities());
        server.on("activityBubble/getActivityBubble", call -> api.activityBubbles);
        server.on("pop/configs", call -> api.popConfig(call, MineApi.of(server).uid(call)));
        server.on("pop/send_coin", api::popCoin);
        server.on("news/getNewsList", api::newsList);
        server.on("coin/getCoinInfo", api::coinInfo);
        server.on("shoes/getReward", api::shoesReward);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The user of the given udi, with its daily counters of today. */
    public User user(String udi) {
        User user = users.computeIfAbsent(udi, k -> new User(users.size() + 1));
        String day = today();
        if (!day.equals(user.day)) {
            user.day = day;
            user.steps = 0;
            user.exchanged = 0;
            user.coinsToday = 0;
            java.util.Arrays.fill(user.bubbleTaken, false);
            java.util.Arrays.fill(user.bubbleDoubled, false);
            java.util.Arrays.fill(user.redPackageTaken, false);
        }
        return user;
    }

    User user(StandInServer.Call call) {
        return user(call.udi());
    }

    /** Coins earned in another area of the app, booked to the same balance; returns the balance. */
    synchronized int grant(String udi, int coin) {
        User user = user(udi);
        reward(user, coin, false);
        return user.coins;
    }

    /** Adds a coin reward; each reward earns the shoes addition of the user's shoes level (10% a level). */
    private static void reward(User user, int coin, boolean withShoes) {
        user.coins += coin;
        user.coinsToday += coin;
        user.coinsTotal += coin;
        if (withShoes) user.shoesPending += coin * user.shoesLevel / 10;
    }

    private static int position(StandInServer.Call call) {
        int position = call.integer("position", -1);
        if (position < 0 || position > 3) throw new StandInServer.ApiError(1, "位置错误");
        return position;
    }

    Object saveStep(StandInServer.Call call) {
        User user = user(call);
        user.steps = Math.max(user.steps, Long.parseLong(call.str("newStep", "0")));
        return null;
    }

    Object receivedCoin(StandInServer.Call call) {
        User user = user(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received", user.exchanged);
        data.put("limit", DAILY_EXCHANGE_LIMIT);
        return data;
    }

    Object exchange(StandInServer.Call call) {
        User user = user(call);
        long steps = Math.max(user.steps, call.integer("step", 0));
        user.steps = steps;
        int coin = (int) Math.min(steps / STEPS_PER_COIN, DAILY_EXCHANGE_LIMIT) - user.exchanged;
        if (coin <= 0) return new ArrayList<>();
        user.exchanged += coin;
        reward(user, coin, true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        return data;
    }

    Object coinList(StandInServer.Call call) {
        User user = user(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> coin = new LinkedHashMap<>();
            coin.put("coin", BUBBLE_COINS[i]);
            coin.put("is_random", i == 2 ? 1 : 0);
            coin.put("is_get", user.bubbleTaken[i] ? 1 : 0);
            list.add(coin);
        }
        return list;
    }

    Object addBubbleCoin(StandInServer.Call call) {
        User user = user(call);
        int position = position(call);
        if (call.integer("add_double", 0) == 1) {
            if (!user.bubbleTaken[position] || user.bubbleDoubled[position]) throw new StandInServer.ApiError(1, "不能翻倍");
            user.bubbleDoubled[position] = true;
        } else {
            if (user.bubbleTaken[position]) throw new StandInServer.ApiError(1, "金币已领取");
            user.bubbleTaken[position] = true;
        }
        reward(user, BUBBLE_COINS[position], true);
        return new LinkedHashMap<>();
    }

    Object redPackages(StandInServer.Call call) {
        User user = user(call);
        List<Map<String, Object>> list = new ArrayList<>();
        boolean left = false;
        for (int i = 0; i < 4; i++) {
            Map<String, Object> red = new LinkedHashMap<>();
            red.put("img", "https://img.app-host.example/redpackage.png");
            red.put("position", i);
            red.put("is_get", user.redPackageTaken[i] ? 1 : 0);
            red.put("coin", RED_PACKAGE_COINS[i]);
            list.add(red);
            left |= !user.redPackageTaken[i];
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", left ? 1 : 0);
        data.put("list", list);
        return data;
    }

    Object addRedPackageCoin(StandInServer.Call call) {
        User user = user(call);
        int position = position(call);
        if (user.redPackageTaken[position]) throw new StandInServer.ApiError(1, "红包已领取");
        user.redPackageTaken[position] = true;
        reward(user, RED_PACKAGE_COINS[position], true);
        return new LinkedHashMap<>();
    }

    Object tasks(StandInServer.Call call) {
        User user = user(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> task : taskCoins.entrySet()) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", task.getKey());
            t.put("coin", task.getValue());
            t.put("receive_coin_status", user.taskStatus.getOrDefault(task.getKey(), 0));
            list.add(t);
        }
        return list;
    }

    Object finishTask(StandInServer.Call call) {
        User user = user(call);
        int id = call.integer("id", -1);
        Integer coin = taskCoins.get(id);
        if (coin == null) throw new StandInServer.ApiError(1, "任务不存在");
        if (user.taskStatus.getOrDefault(id, 0) == 1) throw new StandInServer.ApiError(1, "任务奖励已领取");
        user.taskStatus.put(id, 1);
        reward(user, coin, false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        return data;
    }

    Object activities() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banner_activity", bannerActivities);
        data.put("normal_activity", normalActivities);
        data.put("wheel_activity", wheelActivities);
        return data;
    }

    /** The popup, with the id of the user the request comes from. */
    Object popConfig(StandInServer.Call call, int uid) {
        Map<String, Object> data = new LinkedHashMap<>(pop);
        data.put("uid", uid);
        return data;
    }

    Object popCoin(StandInServer.Call call) {
        User user = user(call);
        int popId = call.integer("pop_id", -1);
        if (!Integer.valueOf(popId).equals(pop.get("pop_id"))) throw new StandInServer.ApiError(1, "弹窗不存在");
        if (user.popsPaid.contains(popId)) throw new StandInServer.ApiError(1, "奖励已领取");
        user.popsPaid.add(popId);
        int coin = ((Number) pop.get("coin")).intValue();
        reward(user, coin, true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        return data;
    }

    Object newsList(StandInServer.Call call) {
        int page = call.integer("page", 0);
        int size = Math.max(1, call.integer("size", 10));
        String column = call.str("column", "yangsheng");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = page * size; i < (page + 1) * size; i++) list.add(news.get(i % news.size()));
        Map<String, Object> postBody = new LinkedHashMap<>();
        postBody.put("page", String.valueOf(page + 1));
        postBody.put("last_news_id", list.isEmpty() ? call.str("last_news_id", "0") : list.get(list.size() - 1).get("id"));
        postBody.put("size", String.valueOf(size));
        postBody.put("column_id", call.str("column_id", "6"));
        postBody.put("column", column);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("post_body", postBody);
        return data;
    }

    Object coinInfo(StandInServer.Call call) {
        User user = user(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", user.coins);
        data.put("coin_rmb", user.coins / 10000f);
        data.put("coin_today", user.coinsToday);
        data.put("coin_total", user.coinsTotal);
        return data;
    }

    Object shoesReward(StandInServer.Call call) {
        User user = user(call);
        Map<String, Object> data = new LinkedHashMap<>();
        int amount = user.shoesPending;
        data.put("amount", amount);
        data.put("img", StandInServer.pictureUrl("shoes" + user.shoesLevel, 192, 192, true));
        data.put("level", user.shoesLevel);
        data.put("success", amount > 0);
        if (amount > 0) {
            user.shoesPending = 0;
            reward(user, amount, false);
        }
        return data;
    }
}
