/*
 * Plain mutable holder for one account: name, password, a validity code and a login type, where
 * loginType stays -1 unless the four-argument constructor sets it and aotuLoging starts false.
 */
package com.peldevik.overseas.sdk.common.entity;

public class Account {
    public int is_valid;
    public String user_name;
    public String user_password;
    public boolean aotuLoging = false;
    public int loginType = -1;

    public Account(String user_name, String user_password, int is_valid) {
        this.user_name = user_name;
        this.user_password = user_password;
        this.is_valid = is_valid;
    }

    public Account(String user_name, String user_password, int is_valid, int loginType) {
        this.user_name = user_name;
        this.user_password = user_password;
        this.is_valid = is_valid;
        this.loginType = loginType;
    }

    public Account() {
        super();
    }
}
