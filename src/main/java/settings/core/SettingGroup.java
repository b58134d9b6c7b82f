package settings.core;

import config.core.AgConnectConfig;

/**
 * 一组设置项
 */
public class SettingGroup {
    private final AgConnectConfig config;
    private final String path;

    SettingGroup(AgConnectConfig config, String path) {
        this.config = config;
        this.path = path;
    }

    public SettingEntry getEntry(String name) {
        String entryPath = path + "/" + name;
        return config.getString(entryPath) != null ? new SettingEntry(config, entryPath) : null;
    }
}
