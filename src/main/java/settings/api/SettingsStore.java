/*
 * Static facade over the settings manager's store. Each method fetches the manager singleton, and
 * the store from it, again on every call, then forwards the get or set unchanged. getKeys asks the
 * manager directly. Nothing is cached here, so every call sees whatever store the manager returns
 * at that moment.
 */
package settings.api;

import android.content.Context;

import settings.core.SettingsManager;

import java.util.Set;

public abstract class SettingsStore {
    /**
     * Returns the manager's key set as given, with no copy made in this method.
     */
    public static Set<String> getKeys() {
        return SettingsManager.getInstance().getKeys();
    }

    /**
     * Writes through to the store at once, and getPrimary reads from that same store.
     */
    public static void setPrimary(String key) {
        SettingsManager.getInstance().getStore().setPrimary(key);
    }

    public static String getPrimary() {
        return SettingsManager.getInstance().getStore().getPrimary();
    }

    public static void setSecondary(String key) {
        SettingsManager.getInstance().getStore().setSecondary(key);
    }

    public static String getSecondary() {
        return SettingsManager.getInstance().getStore().getSecondary();
    }

    public static void setTertiary(String key) {
        SettingsManager.getInstance().getStore().setTertiary(key);
    }

    public static String getTertiary() {
        return SettingsManager.getInstance().getStore().getTertiary();
    }

    public static String getLabel() {
        return SettingsManager.getInstance().getStore().getLabel();
    }

    public static String getRegion() {
        return SettingsManager.getInstance().getStore().getRegion();
    }

    public static String getAppId() {
        return SettingsManager.getInstance().getStore().getAppId();
    }

    /**
     * The int comes straight from the store, with no default applied here.
     */
    public static int getVersionCode() {
        return SettingsManager.getInstance().getStore().getVersionCode();
    }

    public static int getFlags() {
        return SettingsManager.getInstance().getStore().getFlags();
    }

    /**
     * Returns the context held by the store, not one supplied by the caller.
     */
    public static Context getContext() {
        return SettingsManager.getInstance().getStore().getContext();
    }
}
