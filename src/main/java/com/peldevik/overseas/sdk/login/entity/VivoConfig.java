/*
 * Reads only appid from the parsed object, falling back to the empty string when the key is
 * absent. buildJson returns null, so this config has no outgoing form.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * The vivo sign-in config that the init reply sends as a JSON string ("cc": {appid}).
 */
public class VivoConfig implements JsonParseInterface {

	/**
	 * Stays empty until a non-null object is parsed. A null input keeps the previous value.
	 */
	private String appid = "";

	public String getAppid() {
		return appid;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			appid = json.optString("appid", "");
		}
	}
}
