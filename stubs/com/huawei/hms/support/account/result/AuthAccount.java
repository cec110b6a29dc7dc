// Stand-in for HMS account and game services (com.huawei.hms): signed in as the setting names, see AccountStandIn.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String unionId;
    private final String accessToken;
    private final String authorizationCode;

    public AuthAccount(String unionId, String accessToken, String authorizationCode) {
        this.unionId = unionId;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
