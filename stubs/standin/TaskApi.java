// Stand-in server endpoints of one area of the app (see StandInServer): the task tab's mini games (plane, jump,
// fankuai) and their double-coin ads, the share poster data and its images and join-game reports. Coins go to the
// balance that WalkApi keeps.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class TaskApi {
    /** Coins of one game level; the ad doubles them once. */
    static final int COIN_PER_LEVEL = 10;
    static final int MAX_LEVEL_COIN = 200;

    private final StandInServer server;
    /** Rewards each user has taken: "plane:3", "plane:3:double", ... */
    final Map<String, Set<String>> claimed = new HashMap<>();
    final List<Map<String, Object>> joinGameReports = new ArrayList<>();

    private TaskApi(StandInServer server) { this.server = server; }

    static void register(StandInServer server) {
        TaskApi api = new TaskApi(server);
        server.on("plane/win", call -> api.win(call, "plane"));
        server.on("plane/ad_view", call -> api.doubleWin(call, "plane"));
        server.on("jump/win", call -> api.win(call, "jump"));
        server.on("jump/ad_view", call -> api.doubleWin(call, "jump"));
        server.on("fankuai/win", call -> api.win(call, "fankuai"));
        server.on("fankuai/ad_view", call -> api.doubleWin(call, "fankuai"));
        server.on("report/joinGame", api::joinGame);
        server.on("shareQrcode/getData", api::shareQrcode);
        server.on("shareQrcode/image", call -> new StandInServer.RawAnswer(image(call.str("name", "bg"))));
    }

    private Set<String> claimedBy(StandInServer.Call call) {
        return claimed.computeIfAbsent(call.udi(), k -> new HashSet<>());
    }

    private int level(StandInServer.Call call) {
        int level = call.integer("level", 0);
        if (level < 1) throw new StandInServer.ApiError(1001, "关卡参数错误");
        return level;
    }

    private Map<String, Object> give(StandInServer.Call call, int coin) {
        int total = WalkApi.of(server).grant(call.udi(), coin);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        data.put("total_coin", total);
        return data;
    }

    /** Passing a level gives 10 coins a level (at most 200), once per level. */
    Object win(StandInServer.Call call, String game) {
        int level = level(call);
        if (!claimedBy(call).add(game + ":" + level)) throw new StandInServer.ApiError(1002, "本关奖励已领取");
        return give(call, Math.min(level * COIN_PER_LEVEL, MAX_LEVEL_COIN));
    }

    /** Watching the ad after a passed level gives the level's coins again, once. */
    Object doubleWin(StandInServer.Call call, String game) {
        int level = level(call);
        Set<String> taken = claimedBy(call);
        if (!taken.contains(game + ":" + level)) throw new StandInServer.ApiError(1003, "本关尚未通过");
        if (!taken.add(game + ":" + level + ":double")) throw new StandInServer.ApiError(1004, "翻倍奖励已领取");
        return give(call, Math.min(level * COIN_PER_LEVEL, MAX_LEVEL_COIN));
    }

    Object joinGame(StandInServer.Call call) {
        Map<String, Object> report = new LinkedHashMap<>(call.params);
        report.put("udi", call.udi());
        joinGameReports.add(report);
        return joinGameReports.size();
    }

    Object shareQrcode(StandInServer.Call call) {
        String host = "http://" + call.headers.get("host");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bg_img", host + "/shareQrcode/image?name=bg");
        data.put("channel", "android");
        data.put("created_at", "2020-01-01 00:00:00");
        data.put("id", 1);
        data.put("logo_img", host + "/shareQrcode/image?name=logo");
        data.put("status", 1);
        data.put("updated_at", "2020-01-01 00:00:00");
        data.put("version", "1");
        data.put("domain", host);
        return data;
    }

    /** The poster background (a 360x640 picture) or the logo in the QR code's middle (64x64), as PNG. */
    static byte[] image(String name) throws IOException {
        boolean logo = "logo".equals(name);
        BufferedImage image = new BufferedImage(logo ? 64 : 360, logo ? 64 : 640, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(logo ? new Color(0x4CAF50) : new Color(0xFF7043));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
