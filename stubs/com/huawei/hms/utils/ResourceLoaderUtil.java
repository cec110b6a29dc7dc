// Stand-in for HMS Core (com.huawei.hms.utils): the context that its pages load resources from.
package com.huawei.hms.utils;

import android.content.Context;

public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context ctx) {
        context = ctx;
    }

    public static Context getmContext() {
        return context;
    }
}
