// Stand-in for HMS Core (com.huawei.hms.api): the API client, which connects at once.
package com.huawei.hms.api;

import android.app.Application;

public final class HuaweiMobileServicesUtil {
    private static Application application;

    private HuaweiMobileServicesUtil() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }
}
