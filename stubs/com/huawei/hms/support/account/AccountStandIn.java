// Stand-in for HMS account and game services (com.huawei.hms): signed in as the setting names, see AccountStandIn.
package com.huawei.hms.support.account;

import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * The device's HUAWEI ID: signed in when the system properties standin.huawei.userId and
 * standin.huawei.token name one (a test or the start sets them); otherwise nobody is signed in,
 * silent sign-in asks for the sign-in page, and the page is cancelled.
 */
public final class AccountStandIn {
    public static final String USER_ID_SETTING = "standin.huawei.userId";
    public static final String TOKEN_SETTING = "standin.huawei.token";

    static final int SIGN_IN_REQUIRED = 2002;
    static final int SIGN_IN_CANCELLED = 2012;
    private static final String EXTRA_USER_ID = "standin.huawei.account.userId";
    private static final String EXTRA_TOKEN = "standin.huawei.account.token";

    private AccountStandIn() {
    }

    /** The account named by the setting, or null. */
    public static AuthAccount signedIn(boolean withAuthorizationCode) {
        String userId = System.getProperty(USER_ID_SETTING);
        String token = System.getProperty(TOKEN_SETTING);
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
            return null;
        }
        return new AuthAccount(userId, token, withAuthorizationCode ? token : null);
    }

    public static ApiException signInRequired() {
        return new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required"));
    }

    /** The sign-in page: it answers with the signed-in account, or cancelled. */
    static Intent signInPage(boolean withAuthorizationCode) {
        Intent intent = new Intent("com.huawei.hms.account.standin.SIGN_IN");
        AuthAccount account = signedIn(withAuthorizationCode);
        if (account != null) {
            intent.putExtra(EXTRA_USER_ID, account.getUnionId());
            intent.putExtra(EXTRA_TOKEN, account.getAccessToken());
        }
        return intent;
    }

    /** Reads the page's answer: the account, or null when the sign-in was cancelled. */
    public static AuthAccount fromPage(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
            return null;
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        return new AuthAccount(data.getStringExtra(EXTRA_USER_ID), token, token);
    }

    public static ApiException cancelled() {
        return new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
    }
}
