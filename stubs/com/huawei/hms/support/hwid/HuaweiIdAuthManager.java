// Stand-in for HMS HUAWEI ID (com.huawei.hms.support.hwid): the account of AccountStandIn.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.AccountStandIn;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        AuthAccount account = AccountStandIn.fromPage(data);
        return account != null ? Tasks.fromResult(new AuthHuaweiId(account.getUnionId()))
                : Tasks.<AuthHuaweiId>fromException(AccountStandIn.cancelled());
    }
}
