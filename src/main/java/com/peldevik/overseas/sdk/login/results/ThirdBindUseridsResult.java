/*
 * Reads the status, then lets UserRegResp, a ThirdLoginBindRespResult, parse the same whole reply
 * to find its own part. A null reply reads nothing.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;

import org.json.JSONObject;

/**
 * Reply to THIRD_LONGIN_BIND: status and "ThirdLoginBindResp" (the accounts bound to the
 * third-party id).
 */
public class ThirdBindUseridsResult extends Result {

	public ThirdLoginBindRespResult UserRegResp = new ThirdLoginBindRespResult();

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		UserRegResp.parseJson(json);
	}
}
