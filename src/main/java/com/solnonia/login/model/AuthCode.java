package com.solnonia.login.model;

import android.os.Bundle;

import com.solnonia.login.cache.AuthCodeCache;
import com.solnonia.login.cache.TokenCache;

import java.io.Serializable;
import java.util.Date;

/**
 * An authorization code with issue and expiry dates. Unlike AccessToken2 it carries no provider
 * type.
 */
public class AuthCode implements Serializable {

    private static final Date MIN_DATE = new Date(Long.MIN_VALUE);

    private static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    private static final Date DEFAULT_EXPIRATION = MAX_DATE;

    private static final Date EXPIRED_DATE = MIN_DATE;

    private final String token;

    private final Date expiration;

    private final Date issueDate;

    /**
     * Instantiates a new Authorization code.
     *
     * @param token the token
     */
    public AuthCode(String token) {
        // Codes built this way never expire and are stamped with the current time.
        this(token, null, null );
    }

    /**
     * Instantiates a new Authorization code.
     *
     * @param token      the token
     * @param expiration the expiration
     * @param issueDate  the issue date
     */
    /*package*/AuthCode(String token, Date expiration,  Date issueDate) {
        this.expiration = expiration == null ? DEFAULT_EXPIRATION : expiration;
        this.token = token;
        this.issueDate = issueDate == null ? new Date() : issueDate;
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    public String getToken() {
        return token;
    }


    /**
     * Is valid boolean.
     *
     * @return the boolean
     */
    public boolean isValid() {
        // Valid only while expiration is strictly in the future. The code from empty() uses the
        // earliest Date, so it is never valid.
        return expiration.after(new Date());
    }

    /**
     * From bundle authorization code.
     *
     * @param bundle the bundle
     * @return the authorization code
     */
    public static AuthCode fromBundle(Bundle bundle)
    {
        return new AuthCode(
                AuthCodeCache.getAuthCode(bundle),
                TokenCache.getDate(bundle, "com.solnonia.login.Caching.ExpirationDate"),
                TokenCache.getDate(bundle, "com.solnonia.login.Caching.IssueDate")
        );
    }

    /**
     * Empty authorization code.
     *
     * @return the authorization code
     */
    public static AuthCode empty() {
        return new AuthCode("", EXPIRED_DATE,
                new Date());
    }

    /**
     * Uses the same ExpirationDate and IssueDate keys as AccessToken2, so the two bundles have to
     * be kept apart. putAuthCode checks the code with checkNotNull.
     */
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        AuthCodeCache.putAuthCode(bundle, token);
        TokenCache.putDate(bundle, "com.solnonia.login.Caching.ExpirationDate", expiration);
        TokenCache.putDate(bundle, "com.solnonia.login.Caching.IssueDate", issueDate);
        return bundle;
    }
}
