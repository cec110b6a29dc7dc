/*
 * Turns a list of fee point ids into a JSON object whose "a" key holds one FeePoint object per id.
 * Nothing is read back from a reply.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Outgoing fee point list query: {a: [FeePoint {a id} ...]}; parseJson ignores input.
 */
public class FeePointList implements JsonParseInterface {

	private static final String _feePointList = "a";

	private List<Integer> feePointIds;

	public FeePointList(List<Integer> feePointIds) {
		this.feePointIds = feePointIds;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONArray list = new JSONArray();
			// A null list still produces an empty array, giving {"a": []}.
			if (feePointIds != null) {
				for (Integer id : feePointIds) {
					// Each id goes through FeePoint.buildJson, so ids [3, 7] give two entries in
					// the same order.
					list.put(new FeePoint(id).buildJson());
				}
			}
			return new JSONObject().put(_feePointList, list);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void parseJson(JSONObject resp) {
	}

	@Override
	public String getShortName() {
		return "FeePointList";
	}
}
