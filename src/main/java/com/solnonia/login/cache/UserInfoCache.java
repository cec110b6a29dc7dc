/*
 * Opens a private SharedPreferences file for the preferences store inherited from TokenCache. It
 * also offers static helpers that write and read an identity id, a uid and a user name as strings
 * in a Bundle, each under its own fixed key.
 */
package com.solnonia.login.cache;

import android.content.Context;
import android.os.Bundle;

import com.solnonia.login.util.CommonUtils;

public class UserInfoCache extends TokenCache {

    /**
     * Switching to the application context keeps the cache from holding a short-lived Activity;
     * the passed context is used only when it has no application context.
     */
    public UserInfoCache(Context context) {
        CommonUtils.checkNotNull(context, "context");

        Context applicationContext = context.getApplicationContext();
        context = applicationContext != null ? applicationContext : context;

        preferences = context.getSharedPreferences("com.solnonia.login.SharedPreferencesUserInfo.Cache", Context.MODE_PRIVATE);
    }


    /**
     * Both arguments must be non-null, or a NullPointerException naming the argument is thrown;
     * the matching getters return null when the key is absent.
     */
    public static void setIdentityId(Bundle bundle, String value) {
        CommonUtils.checkNotNull(bundle, "bundle");
        CommonUtils.checkNotNull(value, "value");

        bundle.putString("com.solnonia.login.UserInfoCaching.IdentityID", value);
    }

    public static String getIdentityId(Bundle bundle) {
        CommonUtils.checkNotNull(bundle, "bundle");

        return bundle.getString("com.solnonia.login.UserInfoCaching.IdentityID");
    }


    public static void setUid(Bundle bundle, String value) {
        CommonUtils.checkNotNull(bundle, "bundle");
        CommonUtils.checkNotNull(value, "value");

        bundle.putString("com.solnonia.login.UserInfoCaching.Uid", value);
    }

    public static String getUid(Bundle bundle) {
        CommonUtils.checkNotNull(bundle, "bundle");

        return bundle.getString("com.solnonia.login.UserInfoCaching.Uid");
    }


    public static void setUserName(Bundle bundle, String value) {
        CommonUtils.checkNotNull(bundle, "bundle");
        CommonUtils.checkNotNull(value, "value");

        bundle.putString("com.solnonia.login.UserInfoCaching.UserName", value);
    }

    public static String getUserName(Bundle bundle) {
        CommonUtils.checkNotNull(bundle, "bundle");

        return bundle.getString("com.solnonia.login.UserInfoCaching.UserName");
    }

    /**
     * Unlike the getters, this tolerates a null bundle; a missing name and an empty one both give
     * false, so "" counts as no name.
     */
    public static boolean hasUserName(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        String userName = bundle.getString("com.solnonia.login.UserInfoCaching.UserName");
        return (userName != null) && (userName.length() != 0);
    }
}
