/*
 * Only renames the class. All seven constructor arguments pass through to ThirdLoginBindRequest in
 * the same order, so userId stays a long and operation still chooses list, bind or unbind.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.login.request.ThirdLoginBindRequest;

/**
 * The older code line's name for ThirdLoginBindRequest ("ThirdLoginBind": a bind type, b user id,
 * c operation 1 list / 2 bind / 3 unbind, d third-party id, e group id or token, f account,
 * g password).
 */
public class ThirdLoginBindEntity extends ThirdLoginBindRequest {

	public ThirdLoginBindEntity(int bindType, long userId, int operation, String openId,
			String groupId, String account, String password) {
		super(bindType, userId, operation, openId, groupId, account, password);
	}
}
