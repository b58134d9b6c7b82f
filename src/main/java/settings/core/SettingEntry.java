package settings.core;

import config.core.AgConnectConfig;

/**
 * 设置项：开关标记与取值
 */
public class SettingEntry {
    private final AgConnectConfig config;
    private final String path;

    SettingEntry(AgConnectConfig config, String path) {
        this.config = config;
        this.path = path;
    }

    public boolean isFlagEnabled() {
        return config.getBooleanOrDefault(path + "/flag_enabled", false);
    }

    public boolean isFlagWritable() {
        return config.getBooleanOrDefault(path + "/flag_writable", false);
    }

    public Setting getSetting() {
        return new Setting(config, path);
    }
}
