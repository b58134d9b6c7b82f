// Stand-in for Huawei AGConnect's configuration (com.huawei.agconnect.config.impl, not served): the JSON of
// assets/agconnect-services.json and of added sources, read by "/"-separated paths such as "client/app_id".
package com.huawei.agconnect.config.impl;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import config.core.AgConnectConfig;
import config.core.ConfigSource;

public class a extends AgConnectConfig {
    private final JSONObject root = new JSONObject();

    public a(Context context) {
        try {
            InputStream in = context.getAssets().open("agconnect-services.json");
            loadStream(in);
            g.a(in);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void addSource(ConfigSource source) {
        loadStream(source.getStream());
        source.close();
    }

    @Override
    public synchronized void loadStream(InputStream inputStream) {
        if (inputStream == null) return;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = inputStream.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                root.put(key, json.get(key));
            }
        } catch (Exception ignored) {
        }
    }

    private synchronized Object find(String key) {
        Object node = root;
        for (String part : key.split("/")) {
            if (part.isEmpty()) continue;
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(part);
            if (node == null) return null;
        }
        return node;
    }

    @Override
    public String getString(String key) {
        Object value = find(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    @Override
    public String getStringOrDefault(String key, String def) {
        String value = getString(key);
        return value == null ? def : value;
    }

    @Override
    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    @Override
    public int getIntOrDefault(String key, int def) {
        try {
            String value = getString(key);
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    @Override
    public boolean getBooleanOrDefault(String key, boolean def) {
        String value = getString(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
