// Stand-in for HMS game services (com.huawei.hms.jos): the player of the account that AccountStandIn signs in.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

public final class JosApps {
    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(final Activity activity) {
        return new JosAppsClient() {
            @Override
            public void init() {
                // Only logs; HMS's init initialises the game services.
                Log.i("JosApps", "game services initialised for " + activity.getPackageName());
            }
        };
    }
}
