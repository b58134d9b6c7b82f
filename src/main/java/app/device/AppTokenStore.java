/*
 * Persists an auth token and its expiry in a private SharedPreferences file through static methods
 * that all reach storage via DeviceStore.context, so that field must be set before any call.
 * Writes use apply(), which updates memory at once and writes to disk in the background. When no
 * token is stored, both token getters fall back to a legacy "SAVE_TOKEN" entry in the "GLOBAL_SP"
 * file, which saveToken never writes.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用Token存储类
 * 负责存储和管理应用认证token
 */
public class AppTokenStore {
    private static final String PREFS_NAME = "app_token_sp";
    private static final String TOKEN_KEY = "app_token_key";
    private static final String EXP_TIME_KEY = "app_token_exp_time";

    // 获取全局SharedPreferences
    private static SharedPreferences globalPrefs() {
        Context ctx = DeviceStore.context.getApplicationContext();
        return ctx.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    /**
     * 获取带Bearer前缀的token
     * @return token字符串，如果没有则返回空字符串
     */
    public static String getToken() {
        // The stored value is returned unchanged; only the legacy value gets "Bearer " prepended
        // here, so a legacy "abc" becomes "Bearer abc".
        SharedPreferences sp = DeviceStore.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(TOKEN_KEY, "");
        if (token.isEmpty()) {
            // 兜底读取旧版本保存的SAVE_TOKEN
            String old = globalPrefs().getString("SAVE_TOKEN", "");
            if (!old.isEmpty()) {
                return "Bearer " + old;
            }
        }
        return token;
    }

    /**
     * 获取不带Bearer前缀的token
     * @return token字符串，去除Bearer前缀
     */
    public static String getBareToken() {
        SharedPreferences sp = DeviceStore.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(TOKEN_KEY, "");
        if (token.isEmpty()) {
            token = globalPrefs().getString("SAVE_TOKEN", "");
        } else {
            // For a stored "Bearer abc", index is 0 and substring(7) yields "abc"; any text before
            // the prefix is dropped along with it.
            int index = token.indexOf("Bearer ");
            return token.substring(index + "Bearer ".length());
        }
        return token;
    }

    /**
     * 保存token
     * @param token 要保存的token
     */
    public static void saveToken(String token) {
        SharedPreferences sp = DeviceStore.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(TOKEN_KEY, token).apply();
    }

    /**
     * 获取token过期时间
     * @return 过期时间戳
     */
    public static long getExpireTime() {
        SharedPreferences sp = DeviceStore.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no expiry was ever saved.
        return sp.getLong(EXP_TIME_KEY, 0);
    }

    /**
     * 保存token过期时间
     * @param expTime 过期时间戳
     */
    public static void saveExpireTime(long expTime) {
        SharedPreferences sp = DeviceStore.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(EXP_TIME_KEY, expTime).apply();
    }
}
