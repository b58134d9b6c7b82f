package settings.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Set;

import app.instance.AgConnectInstance;
import config.core.AgConnectConfig;

/**
 * 设置：分组与设置项来自 AGConnect 配置的 settings/&lt;group&gt;/&lt;name&gt;，主/次/三级键保存在本地
 */
public class SettingsManager {
    private static SettingsManager instance;
    private final Context context;
    private final Store store;

    private SettingsManager(Context context) {
        this.context = context;
        this.store = new Store(context);
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(AgConnectInstance.getInstance().getContext());
        }
        return instance;
    }

    public SettingGroup getGroup(String name) {
        String path = "settings/" + name;
        return config().getString(path) != null ? new SettingGroup(config(), path) : null;
    }

    public Set<String> getKeys() {
        return store.prefs.getAll().keySet();
    }

    public Store getStore() {
        return store;
    }

    private AgConnectConfig config() {
        return AgConnectConfig.getInstance(context);
    }

    public static class Store {
        private final Context context;
        private final SharedPreferences prefs;

        Store(Context context) {
            this.context = context;
            this.prefs = context.getSharedPreferences("agc_settings", Context.MODE_PRIVATE);
        }

        public void setPrimary(String key) {
            prefs.edit().putString("primary", key).apply();
        }

        public String getPrimary() {
            return prefs.getString("primary", "");
        }

        public void setSecondary(String key) {
            prefs.edit().putString("secondary", key).apply();
        }

        public String getSecondary() {
            return prefs.getString("secondary", "");
        }

        public void setTertiary(String key) {
            prefs.edit().putString("tertiary", key).apply();
        }

        public String getTertiary() {
            return prefs.getString("tertiary", "");
        }

        public String getLabel() {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(info.loadLabel(context.getPackageManager()));
        }

        public String getRegion() {
            return AgConnectConfig.getInstance(context).getStringOrDefault("region", "");
        }

        public String getAppId() {
            return AgConnectConfig.getInstance(context).getStringOrDefault("client/app_id", "");
        }

        public int getVersionCode() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionCode;
            } catch (Exception e) {
                return 0;
            }
        }

        public int getFlags() {
            return context.getApplicationInfo().flags;
        }

        public Context getContext() {
            return context;
        }
    }
}
