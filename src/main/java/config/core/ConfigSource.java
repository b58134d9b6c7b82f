/*
 * Base for a configuration source that opens its stream lazily, from the stored context, on the
 * first getStream call and reuses it afterwards. close passes the stream to g.a.
 */
package config.core;

import android.content.Context;

import com.huawei.agconnect.config.impl.g;

import java.io.InputStream;

public abstract class ConfigSource {
    private final Context context;
    private InputStream stream;

    public ConfigSource(Context context) {
        this.context = context;
    }

    public final void close() {
        g.a(this.stream);
    }

    public InputStream getStream() {
        // A null result from openStream is not kept, so the next call tries to open the stream
        // again.
        if (stream == null) {
            stream = openStream(context);
        }
        return stream;
    }

    public abstract InputStream openStream(Context context);
}
