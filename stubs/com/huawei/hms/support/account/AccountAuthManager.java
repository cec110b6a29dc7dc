// Stand-in for HMS account and game services (com.huawei.hms): signed in as the setting names, see AccountStandIn.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, final AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                // Never contacts HMS Core: succeeds only while both settings name an account,
                // otherwise fails with signInRequired.
                AuthAccount account = AccountStandIn.signedIn(params.isAuthorizationCode());
                return account != null ? Tasks.fromResult(account)
                        : Tasks.<AuthAccount>fromException(AccountStandIn.signInRequired());
            }

            @Override
            public Intent getSignInIntent() {
                return AccountStandIn.signInPage(params.isAuthorizationCode());
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthAccount account = AccountStandIn.fromPage(data);
        return account != null ? Tasks.fromResult(account)
                : Tasks.<AuthAccount>fromException(AccountStandIn.cancelled());
    }
}
