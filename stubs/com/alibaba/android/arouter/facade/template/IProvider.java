// Stand-in for ARouter's IProvider: a service that ARouter creates once per route and hands out.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
