/*
 * After the inherited parse, copies AppSignature.appKey into Global.TWITTER_ID. A null key leaves
 * Global as it was, and the copy is tried even when obj is null.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.login.model.AgreementResponse;

import org.json.JSONObject;

/**
 * The older code line's name for AgreementResponse ("ar": a Twitter key, b secret); the key is
 * also kept in Global.
 */
public class TwitterLoginResult extends AgreementResponse {

	@Override
	public void parseJson(JSONObject obj) {
		super.parseJson(obj);
		if (AppSignature.appKey != null) {
			Global.TWITTER_ID = AppSignature.appKey;
		}
	}
}
