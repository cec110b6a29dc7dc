// Stand-in for HMS Core (com.huawei.hms.utils): takes the context that HMS pages load resources from (the stand-in has no pages).
package com.huawei.hms.utils;

import android.content.Context;

public final class ResourceLoaderUtil {
    private ResourceLoaderUtil() {
    }

    /**
     * Ignores the context; HMS keeps it for loading its resources.
     */
    public static void setmContext(Context ctx) {
    }
}
