/*
 * Pairs each endpoint constant with a relative path that toString returns; five constants carry
 * "NONE" instead of a path.
 */
package com.solnonia.login.ui;

/**
 * 登入SDK API路徑
 *
 */
public enum ApiEndpoint implements DisplayLabel {

    LOGOUT("NONE"),
    PREPARE_LOGIN("NONE"),
    SSO_LOGIN("NONE"),
    FB_LOGIN("NONE"),
    VERIFY_AUTH_CODE("login/verifyAuthCode"),
    GOOGLE_LOGIN("NONE"),
    ENTRY_PHONE("login/sendSMSVerificationCode"),
    // SMS驗證登入
    VERIFY_SMS("login/verifySMSVerificationCode"),
    IS_NET_IN("login/callIPCheck"),

    LOG_OUT("login/logOut"),

    START_LOGIN("login/startLogin");

    private String path;

    private ApiEndpoint(String path) {
        this.path = path;
    }

    /**
     * Yields the path rather than the constant name, e.g. START_LOGIN gives "login/startLogin".
     */
    @Override
    public String toString() {
        return path;
    }
}
