// Stand-in for HMS HUAWEI ID (com.huawei.hms.support.hwid): the account of AccountStandIn.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String unionId;

    public AuthHuaweiId(String unionId) {
        this.unionId = unionId;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public String toString() {
        return "AuthHuaweiId{unionId=" + unionId + "}";
    }
}
