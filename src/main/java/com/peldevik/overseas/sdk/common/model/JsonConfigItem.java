/*
 * Contract that JsonParser relies on: getShortName names the nested key, and parseJson may be
 * passed null when that key is missing.
 */
package com.peldevik.overseas.sdk.common.model;

import org.json.JSONObject;

/**
 * A request or reply section: built into JSON under its short name, or read back from it.
 */
public interface JsonConfigItem {

	JSONObject buildJson();

	String getShortName();

	void parseJson(JSONObject json);
}
