package settings.core;

import config.core.AgConnectConfig;

/**
 * 一个设置项的取值
 */
public class Setting {
    private final AgConnectConfig config;
    private final String path;

    Setting(AgConnectConfig config, String path) {
        this.config = config;
        this.path = path;
    }

    public String getStringValue() {
        return config.getStringOrDefault(path + "/value", "");
    }

    public String getSecondaryString() {
        return config.getStringOrDefault(path + "/secondary", "");
    }

    public String getTertiaryString() {
        return config.getStringOrDefault(path + "/tertiary", "");
    }

    public String getQuaternaryString() {
        return config.getStringOrDefault(path + "/quaternary", "");
    }

    public boolean isCached() {
        return config.getBooleanOrDefault(path + "/cached", false);
    }

    public boolean isSwitchOn() {
        return config.getBooleanOrDefault(path + "/switch", false);
    }

    public boolean isLocked() {
        return config.getBooleanOrDefault(path + "/locked", false);
    }

    public boolean isFeatureOn() {
        return config.getBooleanOrDefault(path + "/feature", false);
    }
}
