/*
 * Rebuilds its list from the cg array and publishes that same list object as
 * Global.GOOGLE_FEEPOINT_LIST, so later changes to list show up in Global too. buildJson returns
 * null, so the list is only ever read in.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google product ids of the game's fee points, in the init reply: "cg" [{a fee point id,
 * b Google product id, c fee point type}]. When sent, it replaces Global.GOOGLE_FEEPOINT_LIST.
 */
public class FeePointMappingList implements JsonParseInterface {

	public List<GoogleFeepoint> list = new ArrayList<GoogleFeepoint>();

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "cg";
	}

	@Override
	public void parseJson(JSONObject obj) {
		// A null input or a missing cg array returns before anything changes, so both the old list
		// and Global stay as they were.
		JSONArray array = obj == null ? null : obj.optJSONArray(getShortName());
		if (array == null) {
			return;
		}
		// A fresh list rather than a cleared one, so a list already taken from Global is left as
		// it was.
		list = new ArrayList<GoogleFeepoint>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects are skipped. A missing a or c gives 0, and a missing b
			// gives the empty string.
			if (item != null) {
				list.add(new GoogleFeepoint(item.optInt("a"), item.optString("b", ""), item.optInt("c")));
			}
		}
		Global.GOOGLE_FEEPOINT_LIST = list;
	}
}
