/*
 * Only reorders arguments for VerifyCodeRequest, which takes phone, area and type in that order.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.login.request.VerifyCodeRequest;

/**
 * The older code line's name for VerifyCodeRequest ("VerifyCode": a phone, b area code, c type).
 * extend is the phone number, devUserInfo the area code; the account name is not sent.
 */
public class VerifyInfo extends VerifyCodeRequest {

	public VerifyInfo(String extend, String username, int type, String devUserInfo) {
		// The fourth argument moves to second place. For example, VerifyInfo(p, u, 2, x) builds {a
		// p, b x, c 2}.
		super(extend, devUserInfo, type);
	}
}
