/*
 * Plain holder for a saved account's credentials and flags, with no checks on its values.
 */
package com.peldevik.overseas.sdk.common.model;

/**
 * A locally saved account: name, password, validity, auto-login and login type.
 */
public class AccountInfo {

	public String username;
	public String password;
	public int isValid;
	public boolean autoLogin = false;
	/** -1 when no login type was given. */
	public int loginType = -1;

	public AccountInfo() {
	}

	public AccountInfo(String username, String password, int isValid) {
		this.username = username;
		this.password = password;
		this.isValid = isValid;
	}

	/**
	 * Chains to the three-argument form, then replaces the loginType that form leaves at -1;
	 * autoLogin stays false in every constructor.
	 */
	public AccountInfo(String username, String password, int isValid, int loginType) {
		this(username, password, isValid);
		this.loginType = loginType;
	}
}
