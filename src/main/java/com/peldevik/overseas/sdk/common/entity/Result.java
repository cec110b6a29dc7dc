/*
 * Reads a reply's status and message into resultCode and resultDesc, using CommonResponse's key
 * names so both classes read the same JSON keys.
 */
package com.peldevik.overseas.sdk.common.entity;

import com.peldevik.overseas.sdk.common.model.CommonResponse;

import org.json.JSONObject;

/**
 * The older code line's reply status: the same top-level keys as CommonResponse.
 */
public class Result implements JsonParseInterface {

	public int resultCode = -1;
	public String resultDesc = "";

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
		if (json == null) {
			return;
		}
		// A reply without "status" leaves resultCode at -1, so it never reads as status 0.
		resultCode = json.optInt(CommonResponse.KEY_STATUS, -1);
		resultDesc = json.optString(CommonResponse.KEY_MESSAGE, "");
	}
}
