// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
