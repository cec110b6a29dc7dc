/*
 * Keeps the parsed JSON object itself rather than copying its fields. buildJson hands back that
 * same object, so any edit to the returned object changes config.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * The AppsFlyer config that the init reply sends as a JSON string ("bs"); kept as sent.
 */
public class AppFlyerConfig implements JsonParseInterface {

	/**
	 * Starts empty, so buildJson never returns null. A null parse input leaves the previous object
	 * in place.
	 */
	public JSONObject config = new JSONObject();

	@Override
	public JSONObject buildJson() {
		return config;
	}

	@Override
	public String getShortName() {
		return "";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			config = json;
		}
	}
}
