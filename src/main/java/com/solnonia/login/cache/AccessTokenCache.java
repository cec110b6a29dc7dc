/*
 * Stores and reads access-token fields in a Bundle under fixed keys, and points the inherited
 * TokenCache storage at a private preferences file of its own. AccessToken2 uses the static
 * helpers to build and parse its bundles. The instance inherits save, load and clear2 from
 * TokenCache.
 */
package com.solnonia.login.cache;

import android.content.Context;
import android.os.Bundle;

import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.ui.LoginProvider;

public class AccessTokenCache extends TokenCache {

    public AccessTokenCache(Context context)
    {
        CommonUtils.checkNotNull(context, "context");
        Context applicationContext = context.getApplicationContext();
        // The passed context is kept only when getApplicationContext returns null.
        context = applicationContext != null? applicationContext : context;
        preferences = context.getSharedPreferences("com.solnonia.login.SharedPreferencesToken.Cache", Context.MODE_PRIVATE);

    }
    public static void putTokenType(Bundle bundle, LoginProvider value)
    {
        CommonUtils.checkNotNull(bundle, "bundle");

        bundle.putSerializable("com.solnonia.login.TokenCaching.AccessTokenType", value);
    }
    public static void putToken(Bundle bundle, String value)
    {
        CommonUtils.checkNotNull(bundle, "bundle");
        CommonUtils.checkNotNull(value, "value");
        bundle.putString("com.solnonia.login.TokenCaching.Token", value);
    }
    public static String getToken(Bundle bundle)
    {
        CommonUtils.checkNotNull(bundle, "bundle");
        return bundle.getString("com.solnonia.login.TokenCaching.Token");
    }
    public static LoginProvider getTokenType(Bundle bundle){
        CommonUtils.checkNotNull(bundle, "bundle");
        // A missing type key gives LoginProvider.NONE, while a key that is present but holds null
        // returns null.
        if (bundle.containsKey("com.solnonia.login.TokenCaching.AccessTokenType")) {
            return (LoginProvider) bundle.getSerializable("com.solnonia.login.TokenCaching.AccessTokenType");
        } else {
            return LoginProvider.NONE;
        }
    }
    public static boolean hasValidToken(Bundle bundle)
    {
        if(bundle == null) return false;
        String token = bundle.getString("com.solnonia.login.TokenCaching.Token");
        // Requires a non-empty token and a non-zero expiration value. The expiration is never
        // compared with the clock, so only a missing expiration (read as 0) or one of exactly 0
        // fails.
        return token != null && token.length() != 0 && bundle.getLong("com.solnonia.login.Caching.ExpirationDate", 0) != 0;

    }
}
