/*
 * Keeps the authorization code in a Bundle under its own key. It gives TokenCache a preferences
 * file separate from the access-token one, but shares the expiration key with it.
 */
package com.solnonia.login.cache;

import android.content.Context;
import android.os.Bundle;

import com.solnonia.login.util.CommonUtils;

public class AuthCodeCache extends TokenCache {


    public AuthCodeCache(Context context)
    {
        CommonUtils.checkNotNull(context, "context");
        Context applicationContext = context.getApplicationContext();
        context = applicationContext != null? applicationContext : context;
        preferences = context.getSharedPreferences("com.solnonia.login.SharedPreferencesAuthCode.Cache", Context.MODE_PRIVATE);

    }
    public static void putAuthCode(Bundle bundle, String value)
    {
        CommonUtils.checkNotNull(bundle, "bundle");
        CommonUtils.checkNotNull(value, "value");
        bundle.putString("com.solnonia.login.AuthCodeCaching.Code", value);
    }

    public static String getAuthCode(Bundle bundle)
    {
        CommonUtils.checkNotNull(bundle, "bundle");
        return bundle.getString("com.solnonia.login.AuthCodeCaching.Code");
    }
    public static boolean hasValidAuthCode(Bundle bundle)
    {
        if(bundle == null) return false;
        String token = bundle.getString("com.solnonia.login.AuthCodeCaching.Code");
        // True for a non-empty code with a non-zero expiration value. No clock comparison is made,
        // so a past expiration still passes.
        return token != null && token.length() != 0 && bundle.getLong("com.solnonia.login.Caching.ExpirationDate", 0) != 0;
    }
}
