/*
 * Base reply type: parseJson fills code and message, which subclasses such as GameLoginResult
 * check before they read anything else.
 */
package com.peldevik.overseas.sdk.common.model;

import org.json.JSONObject;

/**
 * The status every backend reply carries at its top level: "status" (0 = success) and "message".
 * Subclasses call super.parseJson and then read their own sections.
 */
public class CommonResponse implements JsonConfigItem {

	public static final String KEY_STATUS = "status";
	public static final String KEY_MESSAGE = "message";

	public int code = -1;
	public String message = "";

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
		// A null reply returns early and leaves code at -1, so the response reads as not
		// successful.
		if (json == null) {
			return;
		}
		code = json.optInt(KEY_STATUS, -1);
		message = json.optString(KEY_MESSAGE, "");
	}
}
