/*
 * Immutable user identity of an id, an email and a phone, converted to and from a Bundle through
 * UserInfoCache.
 */
package com.solnonia.login.model;

import android.os.Bundle;

import com.solnonia.login.cache.UserInfoCache;

import java.io.Serializable;

public class Credentials implements Serializable {


    private final String userId;
    private final String email;
    private final String phone;
    public Credentials(String userId, String email, String phone)
    {

        this.email = email;
        this.userId = userId;
        this.phone = phone;
    }

    public static Credentials fromBundle(Bundle bundle)
    {
        // The email travels under the user-name entry and the phone under the identity-id entry.
        // toBundle writes them to the same entries, so each field keeps its place in both
        // directions.
        return new Credentials(
                UserInfoCache.getUid(bundle),
                UserInfoCache.getUserName(bundle),
                UserInfoCache.getIdentityId(bundle)
        );
    }

    public static Credentials empty() {
        // Uses empty strings instead of nulls, so the getters of this instance never return null.
        return new Credentials("", "",
                "");
    }

    public String getPhone() {
        return phone;
    }


    public String getUserId() {
        return userId;
    }


    public String getEmail() {
        return email;
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        UserInfoCache.setUserName(bundle, email);
        UserInfoCache.setUid(bundle, userId);
        UserInfoCache.setIdentityId(bundle, phone);

        return bundle;
    }


}
