// Stand-in for HMS HUAWEI ID (com.huawei.hms.support.hwid): the account of AccountStandIn.
package com.huawei.hms.support.hwid.service;

/** Present so that the SDK's presence probe finds HUAWEI ID. */
public interface HuaweiIdAuthService {
}
