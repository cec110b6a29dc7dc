/*
 * Adds three getters that return the inherited UserAccountInfoEntity values under other names.
 * Nothing is stored or parsed here.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.login.entity.UserAccountInfoEntity;

/**
 * An account bound to a third-party id ({a account, b password, c user id}), under the live line's
 * names.
 */
public class AccountEntry extends UserAccountInfoEntity {

	public String getAccountId() {
		return getUserId();
	}

	public String getUsername() {
		return getUserAccount();
	}

	public String getPassword() {
		return getUserPassword();
	}
}
