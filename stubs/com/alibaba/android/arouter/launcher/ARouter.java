// Stand-in for ARouter (com.alibaba:arouter-api), which needs Jetifier and dex scanning that this build has not:
// it finds the @Route classes among the app's compiled classes, builds fragments with their arguments, starts
// activities, hands out one instance of each IProvider, and fills @Autowired fields.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static final byte[] ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;".getBytes(StandardCharsets.US_ASCII);
    private static final Map<String, Class<?>> routes = new HashMap<>();
    private static final Map<Class<?>, IProvider> providers = new HashMap<>();
    private static Context context;

    public static ARouter getInstance() { return INSTANCE; }

    public static void openLog() { }

    public static void openDebug() { }

    public static synchronized void init(Application application) {
        context = application;
        providers.clear();
        if (!routes.isEmpty()) return;
        try {
            String self = ARouter.class.getName().replace('.', '/') + ".class";
            String path = new File(ARouter.class.getClassLoader().getResource(self).toURI()).getPath();
            File root = new File(path.substring(0, path.length() - self.length()));
            scan(root, root.getPath().length() + 1);
        } catch (Exception e) {
            throw new IllegalStateException("ARouter: routes not found", e);
        }
    }

    private static void scan(File file, int prefix) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) scan(child, prefix);
        } else if (file.getName().endsWith(".class") && contains(Files.readAllBytes(file.toPath()), ROUTE)) {
            String name = file.getPath().substring(prefix, file.getPath().length() - 6).replace(File.separatorChar, '.');
            Class<?> cls = Class.forName(name, false, ARouter.class.getClassLoader());
            Route route = cls.getAnnotation(Route.class);
            if (route != null) routes.put(route.path(), cls);
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }

    public Postcard build(String path) { return new Postcard(path); }

    public Object navigation(Postcard postcard) {
        Class<?> cls = routes.get(postcard.getPath());
        if (cls == null) return null;
        try {
            if (IProvider.class.isAssignableFrom(cls)) return provider(cls);
            if (Fragment.class.isAssignableFrom(cls)) {
                Fragment fragment = (Fragment) cls.newInstance();
                fragment.setArguments(new Bundle(postcard.getExtras()));
                return fragment;
            }
            if (Activity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(context, cls).putExtras(postcard.getExtras()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return null;
            }
            return cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter: cannot build " + postcard.getPath(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        for (Class<?> cls : routes.values()) {
            if (service.isAssignableFrom(cls) && IProvider.class.isAssignableFrom(cls)) return (T) provider(cls);
        }
        return null;
    }

    private static synchronized IProvider provider(Class<?> cls) {
        IProvider provider = providers.get(cls);
        if (provider == null) {
            try {
                provider = (IProvider) cls.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            providers.put(cls, provider);
            provider.init(context);
        }
        return provider;
    }

    public void inject(Object target) {
        Bundle args = null;
        if (target instanceof Fragment) args = ((Fragment) target).getArguments();
        else if (target instanceof Activity) args = ((Activity) target).getIntent().getExtras();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null) continue;
                String name = autowired.name().isEmpty() ? field.getName() : autowired.name();
                Object value;
                if (IProvider.class.isAssignableFrom(field.getType())) {
                    value = name.startsWith("/") ? build(name).navigation() : navigation(field.getType());
                } else {
                    value = args != null ? args.get(name) : null;
                }
                if (value == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
