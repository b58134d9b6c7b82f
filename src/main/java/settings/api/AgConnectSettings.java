/*
 * Static lookups into the settings manager by group and entry name. Each method finds the group,
 * then the entry, and for most reads the entry's setting object. It returns an empty string or
 * false when any of these is missing, rather than null or an exception. The two flag methods read
 * straight from the entry instead of from its setting.
 */
package settings.api;

import settings.core.Setting;
import settings.core.SettingEntry;
import settings.core.SettingGroup;
import settings.core.SettingsManager;

public abstract class AgConnectSettings {
    /**
     * Example: an unknown group name yields "" here, not null.
     */
    public static String getStringValue(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null ? setting.getStringValue() : "";
    }

    public static String getSecondaryString(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null ? setting.getSecondaryString() : "";
    }

    public static String getTertiaryString(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null ? setting.getTertiaryString() : "";
    }

    public static String getQuaternaryString(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null ? setting.getQuaternaryString() : "";
    }

    /**
     * Reads the flag from the entry itself, so it still works when the entry has no setting
     * object.
     */
    public static boolean isFlagEnabled(String group, String name) {
        SettingGroup settingGroup = SettingsManager.getInstance().getGroup(group);
        if (settingGroup != null) {
            SettingEntry setting = settingGroup.getEntry(name);
            if (setting != null)
                return setting.isFlagEnabled();
        }
        return false;
    }

    /**
     * Like isFlagEnabled, this needs only the group and the entry, not a setting.
     */
    public static boolean isFlagWritable(String group, String name) {
        SettingGroup settingGroup = SettingsManager.getInstance().getGroup(group);
        if (settingGroup != null) {
            SettingEntry setting = settingGroup.getEntry(name);
            if (setting != null)
                return setting.isFlagWritable();
        }
        return false;
    }

    public static boolean isCached(String group, String name) {
        Setting setting = lookupSetting(group, name);
        // The short-circuit means isCached is called only on a setting that exists.
        return setting != null && setting.isCached();
    }

    public static boolean isSwitchOn(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null && setting.isSwitchOn();
    }

    public static boolean isLocked(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null && setting.isLocked();
    }

    public static boolean isFeatureOn(String group, String name) {
        Setting setting = lookupSetting(group, name);
        return setting != null && setting.isFeatureOn();
    }

    /**
     * Shared by the string and boolean reads. A null result means the group, the entry or the
     * entry's setting is missing.
     */
    private static Setting lookupSetting(String group, String name) {
        SettingGroup settingGroup = SettingsManager.getInstance().getGroup(group);
        if (settingGroup != null) {
            SettingEntry setting = settingGroup.getEntry(name);
            if (setting != null)
                return setting.getSetting();
        }
        return null;
    }
}
