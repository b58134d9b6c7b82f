// Stand-in for Huawei AGConnect's IO helper (com.huawei.agconnect.config.impl, not served): closes a stream quietly.
package com.huawei.agconnect.config.impl;

import java.io.Closeable;

public class g {
    public static void a(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
