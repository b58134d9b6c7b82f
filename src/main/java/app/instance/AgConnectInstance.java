/*
 * Keeps one process-wide instance that init builds from the application context. getInstance
 * returns null until init has run, and each later init call replaces the instance.
 */
package app.instance;

import android.annotation.SuppressLint;
import android.content.Context;

public abstract class AgConnectInstance {
    @SuppressLint("StaticFieldLeak")
    private static AgConnectInstance instance;

    public static void init(Context context) {
        // Uses the passed context itself when it has no application context.
        Context application = context.getApplicationContext();
        if (application == null)
            application = context;
        instance = new com.huawei.agconnect.core.impl.a(application);
    }
    public static AgConnectInstance getInstance() {
        return instance;
    }


    public abstract Context getContext();

    public abstract <T> T getService(Class<T> interfaceClass);
}
