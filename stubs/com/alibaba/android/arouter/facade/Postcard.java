// Stand-in for ARouter's Postcard: a route path with the arguments handed to the page it builds.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.Serializable;
import java.util.ArrayList;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) { this.path = path; }

    public String getPath() { return path; }
    public Bundle getExtras() { return extras; }

    public Postcard withString(String key, String value) { extras.putString(key, value); return this; }
    public Postcard withStringArrayList(String key, ArrayList<String> value) { extras.putStringArrayList(key, value); return this; }
    public Postcard withInt(String key, int value) { extras.putInt(key, value); return this; }
    public Postcard withLong(String key, long value) { extras.putLong(key, value); return this; }
    public Postcard withDouble(String key, double value) { extras.putDouble(key, value); return this; }
    public Postcard withShort(String key, short value) { extras.putShort(key, value); return this; }
    public Postcard withBundle(String key, Bundle value) { extras.putBundle(key, value); return this; }
    public Postcard withFloat(String key, float value) { extras.putFloat(key, value); return this; }
    public Postcard withBoolean(String key, boolean value) { extras.putBoolean(key, value); return this; }
    public Postcard withSerializable(String key, Serializable value) { extras.putSerializable(key, value); return this; }

    public Object navigation() { return ARouter.getInstance().navigation(this); }
}
