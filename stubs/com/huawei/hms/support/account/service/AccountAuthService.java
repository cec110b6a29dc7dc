// Stand-in for HMS account and game services (com.huawei.hms): signed in as the setting names, see AccountStandIn.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public interface AccountAuthService {
    Task<com.huawei.hms.support.account.result.AuthAccount> silentSignIn();

    Intent getSignInIntent();
}
