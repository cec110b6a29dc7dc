/*
 * Only renames UpdatePwd, and both constructors pass their arguments through unchanged. The
 * three-argument form leaves the code and type to whatever UpdatePwd's three-argument constructor
 * sets.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.login.entity.UpdatePwd;

/**
 * The live line's name for UpdatePwd: {a account, b old password, c new password, d SMS code,
 * e 1 change / 2 reset}.
 */
public class UpdatePwdRequest extends UpdatePwd {

	public UpdatePwdRequest(String userAccount, String oldPassword, String newPassword) {
		super(userAccount, oldPassword, newPassword);
	}

	public UpdatePwdRequest(String userAccount, String oldPassword, String newPassword,
			String verifyCode, int updType) {
		super(userAccount, oldPassword, newPassword, verifyCode, updType);
	}
}
