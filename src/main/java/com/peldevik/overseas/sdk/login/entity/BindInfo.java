/*
 * Only renames the class. The five constructor arguments pass to BindInfoFullRequest in the same
 * order, so type still decides how target, code and extra are read.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.login.request.BindInfoFullRequest;

/**
 * The older code line's name for BindInfoFullRequest ("BindInfo": a account, b phone or email,
 * c code, d 1 bind phone / 2 unbind phone / 3 bind email / 5 find password by email, e area code
 * or password).
 */
public class BindInfo extends BindInfoFullRequest {

	public BindInfo(String account, String target, String code, int type, String extra) {
		super(account, target, code, type, extra);
	}
}
