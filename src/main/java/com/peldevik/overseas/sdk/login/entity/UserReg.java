/*
 * Only renames the class. The third constructor argument is the value UserRegRequest sends under
 * c.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.login.request.UserRegRequest;

/**
 * The older code line's name for UserRegRequest ("UserReg": a account, b password, c the generated
 * name offered).
 */
public class UserReg extends UserRegRequest {

	public UserReg(String userName, String password, String generatedAccount) {
		super(userName, password, generatedAccount);
	}
}
