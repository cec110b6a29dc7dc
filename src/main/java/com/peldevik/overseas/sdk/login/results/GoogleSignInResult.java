/*
 * After the inherited parse, copies AppSignature.channelKey into Global.GOOGLESIGNIN_APP_ID when
 * it is non-null. It then reads b from the section named by getShortName.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.login.model.GoogleSignInResponse;

import org.json.JSONObject;

/**
 * The older code line's name for GoogleSignInResponse ("ae": a client id, p mode); the id is also
 * kept in Global, and "b", when sent, is the web sign-in client id.
 */
public class GoogleSignInResult extends GoogleSignInResponse {

	@Override
	public void parseJson(JSONObject obj) {
		super.parseJson(obj);
		if (AppSignature.channelKey != null) {
			Global.GOOGLESIGNIN_APP_ID = AppSignature.channelKey;
		}
		JSONObject json = obj == null ? null : obj.optJSONObject(getShortName());
		// An empty or missing b keeps the previous web id. A null obj or an absent section skips
		// this step.
		if (json != null && !"".equals(json.optString("b", ""))) {
			Global.GOOGLESIGNIN_WEB_APP_ID = json.optString("b");
		}
	}
}
