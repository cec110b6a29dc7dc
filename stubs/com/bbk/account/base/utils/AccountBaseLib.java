// Stand-in for the vivo account library (com.bbk.account.base): the context that the vivo SDK initialises it with.
package com.bbk.account.base.utils;

import android.content.Context;

public final class AccountBaseLib {
    private static Context context;

    private AccountBaseLib() {
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
