/*
 * After the inherited parse, copies AppSignature.signKey into Global.LINE_CHANNEL_ID. A null key
 * leaves Global as it was, and the copy is tried even for a null obj.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.login.model.LineChannelResponse;

import org.json.JSONObject;

/**
 * The older code line's name for LineChannelResponse ("au": a channel id); the id is also kept in
 * Global.
 */
public class LineSignInResult extends LineChannelResponse {

	@Override
	public void parseJson(JSONObject obj) {
		super.parseJson(obj);
		if (AppSignature.signKey != null) {
			Global.LINE_CHANNEL_ID = AppSignature.signKey;
		}
	}
}
