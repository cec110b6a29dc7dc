/*
 * Immutable access token made of a token string, a provider type, an expiration date and an issue
 * date, converted to and from a Bundle through the cache key helpers. isValid compares the
 * expiration with the current time. empty gives a token that has already expired.
 */
package com.solnonia.login.model;

import android.os.Bundle;

import com.solnonia.login.cache.AccessTokenCache;
import com.solnonia.login.cache.TokenCache;
import com.solnonia.login.ui.LoginProvider;

import java.io.Serializable;
import java.util.Date;

public class AccessToken2 implements Serializable {

    /**
     * The smallest and largest representable dates stand for "already expired" and "never
     * expires".
     */
    private static final Date MIN_DATE = new Date(Long.MIN_VALUE);

    private static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    private static final Date DEFAULT_EXPIRATION = MAX_DATE;

    private static final Date EXPIRED_DATE = MIN_DATE;

    private final Date expiration;
    private final String token;

    private final LoginProvider tokenType;
    private final Date issueDate;

    public AccessToken2(String token, Date expiration, LoginProvider tokenType, Date issueDate) {
        // A null expiration means the token never expires and a null issue date means now. So
        // fromBundle on a bundle without an expiration entry gives a token that isValid reports as
        // valid.
        this.expiration = expiration == null ? DEFAULT_EXPIRATION : expiration;
        this.token = token;
        this.tokenType = tokenType;
        this.issueDate = issueDate == null ? new Date() : issueDate;
    }

    public String getToken() {
        return token;
    }

    public LoginProvider getTokenType()
    {
        return tokenType;
    }

    public boolean isValid() {
        // The comparison is strict, so a token expiring at this exact millisecond is invalid.
        return expiration.after(new Date());
    }

    /**
     * 從Bundle裡面擷取AccessToken的資訊
     * @param eachArgs
     * @return
     */
    public static AccessToken2 fromBundle(Bundle eachArgs)
    {
            return new AccessToken2(
                    AccessTokenCache.getToken(eachArgs),
                    TokenCache.getDate(eachArgs, "com.solnonia.login.Caching.ExpirationDate"),
                    AccessTokenCache.getTokenType(eachArgs),
                    TokenCache.getDate(eachArgs, "com.solnonia.login.Caching.IssueDate")
            );
    }
    /**
     * 空資料回傳
     * @return
     */
    public static AccessToken2 empty() {
        return new AccessToken2("", EXPIRED_DATE,
                LoginProvider.NONE, new Date());
    }
    public Bundle toBundle()
    {


        Bundle bundle = new Bundle();
        // putToken null-checks the token. putDate calls getTime on both dates, which the
        // constructor keeps non-null.
        AccessTokenCache.putToken(bundle, token);
        TokenCache.putDate(bundle, "com.solnonia.login.Caching.ExpirationDate", expiration);
        AccessTokenCache.putTokenType(bundle, tokenType);
        TokenCache.putDate(bundle, "com.solnonia.login.Caching.IssueDate", issueDate);

        return bundle;
    }
}
