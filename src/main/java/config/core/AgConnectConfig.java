/*
 * Returns one configuration object per application package name. It creates the object on the
 * first request and caches it in a static map, guarded by a lock, so concurrent callers share one
 * instance. Subclasses take sources and streams to read from and give typed getters with or
 * without defaults.
 */
package config.core;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class AgConnectConfig {
    /**
     * Entries are only ever added here, so each config lives as long as the process.
     */
    private static final Map<String, AgConnectConfig> configCache = new HashMap<>();
    private static final Object CACHE_LOCK = new Object();

    public static AgConnectConfig getInstance(Context context) {
        // Keying by the application context's package name makes any context from the same app map
        // to the same config.
        Context application = context.getApplicationContext();
        if (application == null)
            application = context;
        synchronized (CACHE_LOCK) {
            AgConnectConfig config = configCache.get(application.getPackageName());
            if (config != null)
                return config;
            config = new com.huawei.agconnect.config.impl.a(application);
            configCache.put(application.getPackageName(), config);
            return config;
        }
    }

    public abstract void addSource(ConfigSource source);

    public abstract void loadStream(InputStream inputStream);

    public abstract String getString(String key);

    public abstract String getStringOrDefault(String key, String def);

    public abstract int getInt(String key);

    public abstract int getIntOrDefault(String key, int def);

    public abstract boolean getBoolean(String key);

    public abstract boolean getBooleanOrDefault(String key, boolean def);
}
