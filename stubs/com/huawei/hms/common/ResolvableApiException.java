// Stand-in for HMS Core (com.huawei.hms): status of a call, with the page that resolves it.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/**
 * Unlike the real class, offers no startResolutionForResult.
 */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
