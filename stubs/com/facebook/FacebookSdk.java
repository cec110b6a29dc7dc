// Stand-in for the Facebook SDK's start-up (com.facebook.FacebookSdk): reads the app id from the manifest.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    /** Meta-data name of the app id in the manifest's application element. */
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private FacebookSdk() {
    }

    /** Throws FacebookException when the manifest names no app id. */
    public static synchronized void sdkInitialize(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(APPLICATION_ID_PROPERTY);
            // A reference to a string resource comes as its resource id.
            appId = value instanceof Integer ? context.getString((Integer) value) : (String) value;
        } catch (PackageManager.NameNotFoundException e) {
            // no application info: no app id
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new FacebookException("No Facebook app id in the manifest meta-data " + APPLICATION_ID_PROPERTY);
        }
    }
}
