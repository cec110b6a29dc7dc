// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
