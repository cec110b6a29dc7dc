/*
 * Reads a from the ce section into appId and publishes it to Global only when it is non-empty.
 * buildJson returns null because this config is only read.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * Huawei sign-in config in the init reply: "ce" {a app id}, kept in Global.HMSCORE_APP_ID when
 * non-empty.
 */
public class HmscoreConfig implements JsonParseInterface {

	public String appId = "";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "ce";
	}

	@Override
	public void parseJson(JSONObject obj) {
		JSONObject json = obj == null ? null : obj.optJSONObject(getShortName());
		// An absent ce keeps both appId and Global as before. A present section with an empty a
		// sets appId to the empty string but leaves Global alone.
		if (json != null) {
			appId = json.optString("a", "");
			if (!"".equals(appId)) {
				Global.HMSCORE_APP_ID = appId;
			}
		}
	}
}
