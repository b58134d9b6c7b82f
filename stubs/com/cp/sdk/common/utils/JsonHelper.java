// Stand-in for the SDK's JSON helper (com.cp.sdk.common.utils, not served): Gson to and from JSON text.
package com.cp.sdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class JsonHelper {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public HashMap<String, Object> toMap(String json) {
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() { }.getType());
    }
}
