// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap.util;

import android.content.Intent;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra(com.huawei.hms.iap.IapStandIn.EXTRA_RETURN_CODE, -1);
    }

    public static int parseCarrierIdFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("standin.iap.carrierId", -1);
    }
}
