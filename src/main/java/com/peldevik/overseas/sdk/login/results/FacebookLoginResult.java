/*
 * After the inherited parse, copies AppSignature.appId into Global.FACEBOOK_APP_ID. A null appId
 * leaves Global untouched, and the copy is tried even when obj is null.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.login.model.FacebookAppIdResponse;

import org.json.JSONObject;

/**
 * The older code line's name for FacebookAppIdResponse ("k"); the id is also kept in Global.
 */
public class FacebookLoginResult extends FacebookAppIdResponse {

	@Override
	public void parseJson(JSONObject obj) {
		super.parseJson(obj);
		if (AppSignature.appId != null) {
			Global.FACEBOOK_APP_ID = AppSignature.appId;
		}
	}
}
