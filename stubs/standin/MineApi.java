// Stand-in server endpoints of the mine tab (com.XJ.module.mine): tourist and member accounts per device (udi),
// SMS codes for phone login and binding, WeChat login and binding (with WeChat's own OAuth code exchange and a WeChat
// sign-in stand-in that issues the codes), user info, delete account, contact QQ, uploads, feedback and invitations.
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineApi {
    static final class User {
        int id;
        String token;
        String name;
        String phone = "";
        String wx = "";
        String inviteCode;
        boolean member;
        boolean deleted;
        String invitedBy = "";
        final List<Map<String, Object>> feedback = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** udi -> the user the device is signed in as */
    private final Map<String, User> devices = new HashMap<>();
    /** phone -> the last code sent by SMS */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat sign-in stand-in: code -> WeChat account, access token -> open id */
    private final Map<String, String> wxCodes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    /** udi -> open id of a WeChat login that must first bind a phone */
    private final Map<String, String> pendingWx = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String contactQQ = "800012345";
    private int nextId = 10001;

    private static final Map<StandInServer, MineApi> APIS = new HashMap<>();

    private MineApi() { }

    static synchronized MineApi of(StandInServer server) { return APIS.get(server); }

    static void register(StandInServer server) {
        MineApi api = new MineApi();
        synchronized (MineApi.class) { APIS.put(server, api); }
        server.on("common/login/temp", api::loginTemp);
        server.on("check/send_code_check", api::sendCode);
        server.on("sms/inbox", api::smsInbox);
        server.on("common/login/phone", api::loginPhone);
        server.on("bind/phone", api::bindPhone);
        server.on("wx/authorize", api::wxAuthorize);
        server.on("sns/oauth2/access_token", api::wxAccessToken);
        server.on("common/login/wx", api::loginWx);
        server.on("bind/wx", api::bindWx);
        server.on("user", call -> api.json(api.current(call)));
        server.on("common/user/delete", api::deleteUser);
        server.on("getContactQQ", call -> api.contactQQ);
        server.on("upload", call -> api.upload(server, call));
        server.on("user/feedback/add", api::addFeedback);
        server.on("user/feedback/list", api::feedbackList);
        server.on("userInvitation/invitationOtherUser", api::invite);
    }

    private static String required(StandInServer.Call call, String key) {
        String v = call.str(key);
        if (v == null || v.isEmpty()) throw new StandInServer.ApiError(400, "missing " + key);
        return v;
    }

    /** The device: the udi header every request of the app carries, else the udi parameter, else the device fingerprint. */
    private static String udi(StandInServer.Call call) {
        String udi = call.headers.get("udi");
        if (udi == null || udi.isEmpty()) udi = call.udi();
        if (udi == null || udi.isEmpty()) udi = call.headers.get("udinew");
        if (udi == null || udi.isEmpty()) throw new StandInServer.ApiError(401, "no udi");
        return udi;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    private User newUser(boolean member) {
        User user = new User();
        user.id = nextId++;
        user.token = digits(32);
        user.member = member;
        user.name = (member ? "用户" : "游客") + user.id;
        user.inviteCode = Integer.toString(user.id, 36).toUpperCase();
        users.put(user.id, user);
        return user;
    }

    private User current(StandInServer.Call call) {
        User user = devices.get(udi(call));
        if (user == null) throw new StandInServer.ApiError(401, "not signed in");
        return user;
    }

    /** The id of the user signed in on the calling device, 0 while none is. */
    int uid(StandInServer.Call call) {
        User user = devices.get(udi(call));
        return user == null ? 0 : user.id;
    }

    private Map<String, Object> json(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", user.token);
        m.put("nick_name", user.name);
        m.put("avatar", "");
        m.put("id", user.id);
        m.put("phone", user.phone);
        m.put("wx", user.wx);
        m.put("invitation_code", user.inviteCode);
        m.put("is_real", user.member ? 1 : 0);
        m.put("deleted", user.deleted ? 1 : 0);
        return m;
    }

    /** A device keeps its tourist account until it signs in as a member. */
    private Object loginTemp(StandInServer.Call call) {
        String udi = udi(call);
        User user = devices.get(udi);
        if (user == null || user.member || user.deleted) {
            user = newUser(false);
            devices.put(udi, user);
        }
        return json(user);
    }

    private Object sendCode(StandInServer.Call call) {
        String phone = required(call, "phone");
        if (!phone.matches("1\\d{10}")) throw new StandInServer.ApiError(1001, "手机号格式错误");
        smsCodes.put(phone, digits(6));
        return null;
    }

    /** The SMS stand-in: what the phone received. */
    private Object smsInbox(StandInServer.Call call) {
        String code = smsCodes.get(required(call, "phone"));
        if (code == null) throw new StandInServer.ApiError(404, "no message");
        return code;
    }

    private void checkCode(StandInServer.Call call, String phone) {
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(call.str("code"))) throw new StandInServer.ApiError(1002, "验证码错误");
        smsCodes.remove(phone);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.member && phone.equals(u.phone)) return u;
        return null;
    }

    private User byWx(String openId) {
        for (User u : users.values()) if (u.member && openId.equals(u.wx)) return u;
        return null;
    }

    private Object loginPhone(StandInServer.Call call) {
        String phone = required(call, "phone");
        String udi = udi(call);
        checkCode(call, phone);
        User user = byPhone(phone);
        if (user == null) {
            user = newUser(true);
            user.phone = phone;
        }
        String openId = pendingWx.remove(udi);
        if (openId != null && user.wx.isEmpty() && byWx(openId) == null) user.wx = openId;
        if (!user.deleted) devices.put(udi, user);
        return json(user);
    }

    private Object bindPhone(StandInServer.Call call) {
        String phone = required(call, "phone");
        User user = current(call);
        checkCode(call, phone);
        User other = byPhone(phone);
        if (other != null && other != user) throw new StandInServer.ApiError(1003, "该手机号已绑定其他账号");
        user.phone = phone;
        return json(user);
    }

    /** The WeChat sign-in stand-in: WeChat signs the account in and hands the app a one-time code. */
    private Object wxAuthorize(StandInServer.Call call) {
        String account = required(call, "account");
        String code = digits(16);
        wxCodes.put(code, account);
        return code;
    }

    /** WeChat's OAuth code exchange, answered in WeChat's own format. */
    private Object wxAccessToken(StandInServer.Call call) {
        String account = wxCodes.remove(call.str("code", ""));
        if (account == null) return new StandInServer.RawAnswer("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        String openId = "o" + Integer.toHexString(account.hashCode());
        String token = digits(24);
        wxTokens.put(token, openId);
        return new StandInServer.RawAnswer("{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + openId
                + "\",\"scope\":\"snsapi_userinfo\"}");
    }

    private String openId(StandInServer.Call call) {
        String openId = required(call, "open_id");
        if (!openId.equals(wxTokens.get(call.str("access_token")))) throw new StandInServer.ApiError(1004, "微信授权无效");
        return openId;
    }

    private Object loginWx(StandInServer.Call call) {
        String openId = openId(call);
        String udi = udi(call);
        User user = byWx(openId);
        if (user == null) {
            pendingWx.put(udi, openId);
            throw new StandInServer.ApiError(1000, "请先绑定手机号");
        }
        if (!user.deleted) devices.put(udi, user);
        return json(user);
    }

    private Object bindWx(StandInServer.Call call) {
        String openId = openId(call);
        User user = current(call);
        User other = byWx(openId);
        if (other != null && other != user) throw new StandInServer.ApiError(1005, "该微信已绑定其他账号");
        user.wx = openId;
        return json(user);
    }

    /** The account is closed; the device goes on as a new tourist. */
    private Object deleteUser(StandInServer.Call call) {
        User user = current(call);
        if (!user.member) throw new StandInServer.ApiError(1006, "游客无法注销");
        user.deleted = true;
        User tourist = newUser(false);
        devices.put(udi(call), tourist);
        return json(tourist);
    }

    private Object upload(StandInServer server, StandInServer.Call call) {
        if (call.files.isEmpty()) throw new StandInServer.ApiError(400, "no file");
        byte[] data = call.files.values().iterator().next();
        String name = "files/" + digits(12) + ".jpg";
        files.put(name, data);
        server.on(name, c -> new StandInServer.RawAnswer(files.get(name)));
        return server.url() + "/" + name;
    }

    private Object addFeedback(StandInServer.Call call) {
        User user = current(call);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("content", required(call, "content"));
        item.put("contact_way", call.str("contact_way", ""));
        item.put("img_url", call.str("url", ""));
        item.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        item.put("type", "1");
        user.feedback.add(item);
        return null;
    }

    private Object feedbackList(StandInServer.Call call) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", current(call).feedback);
        return answer;
    }

    private Object invite(StandInServer.Call call) {
        User user = current(call);
        String code = required(call, "invitation_code");
        User inviter = null;
        for (User u : users.values()) if (code.equalsIgnoreCase(u.inviteCode)) inviter = u;
        if (inviter == null) throw new StandInServer.ApiError(1007, "邀请码不存在");
        if (inviter == user) throw new StandInServer.ApiError(1008, "不能填写自己的邀请码");
        if (!user.invitedBy.isEmpty()) throw new StandInServer.ApiError(1009, "已填写过邀请码");
        user.invitedBy = inviter.inviteCode;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("inviter", inviter.name);
        return answer;
    }
}
