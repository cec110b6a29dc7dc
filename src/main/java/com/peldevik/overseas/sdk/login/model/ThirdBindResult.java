/*
 * Reads the status, then lets accounts parse the same whole reply object, so
 * ThirdLoginBindResponse has to find its own part inside it. A null reply reads nothing.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;

import org.json.JSONObject;

/**
 * Reply to THIRD_LONGIN_BIND: status and the accounts bound to the third-party id.
 */
public class ThirdBindResult extends CommonResponse {

	public ThirdLoginBindResponse accounts = new ThirdLoginBindResponse();

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		accounts.parseJson(json);
	}
}
