/*
 * Reports an outcome as CODE_SUCCESS, CODE_FAILED or CODE_CANCEL, together with the user id, user
 * name and sign.
 */
package com.peldevik.overseas.sdk;

public interface ResultCallback {
	public final static int CODE_SUCCESS = 0;
	public final static int CODE_FAILED = -1;
	public final static int CODE_CANCEL = -2;

	public void onResult(int resultCode, String userId, String userName, String sign);
}
