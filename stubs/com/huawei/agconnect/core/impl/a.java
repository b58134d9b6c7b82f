// Stand-in for Huawei AGConnect's core instance (com.huawei.agconnect.core.impl, not served): holds the application
// context and hands out the services the app asks for (the AGConnect configuration, or one shared instance of a class).
package com.huawei.agconnect.core.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.instance.AgConnectInstance;
import config.core.AgConnectConfig;

public class a extends AgConnectInstance {
    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public a(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> interfaceClass) {
        if (interfaceClass == AgConnectConfig.class) {
            return (T) AgConnectConfig.getInstance(context);
        }
        Object service = services.get(interfaceClass);
        if (service == null && !interfaceClass.isInterface() && !java.lang.reflect.Modifier.isAbstract(interfaceClass.getModifiers())) {
            try {
                service = interfaceClass.newInstance();
                services.put(interfaceClass, service);
            } catch (Exception e) {
                return null;
            }
        }
        return (T) service;
    }
}
