/*
 * Describes one billing point, sent to the server as just its id and read back from a list entry
 * with its Google app id and subscribe value.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * buildJson writes only feePointId, and parseJson reads the id, googleAppId and subscribe. Missing
 * keys give 0, "" and 0. getShortName returns null.
 */
public class FeePoint implements JsonParseInterface{
	
	/**
	 * The key names are instance fields, not static constants, so each FeePoint holds its own
	 * copies of a, e and f.
	 */
	private String _feePointId = "a";
	private String _googleAppId = "e";
	private String _subscribe = "f";
	
	private int feePointId = 0;
	/**
	 * Null only until parseJson runs with a non-null object, after which it is at least an empty
	 * string.
	 */
	private String googleAppId = null;
	private int subscribe = 0;
	
 	public FeePoint(int feePointId){
		this.feePointId = feePointId;
	}
	
	public FeePoint(){
		
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put(_feePointId, this.feePointId);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getFeePointId() {
		return feePointId;
	}
	
	public String getGoogleAppId() {
		return googleAppId;
	}
	
	public int getSubscribe() {
		return subscribe;
	}

	@Override
	public void parseJson(JSONObject resp) {
		if (resp == null) {
			return;
		}
		// Every field is overwritten, so parsing into an instance built with FeePoint(int)
		// replaces that id, with 0 if key a is absent.
		this.feePointId = resp.optInt(_feePointId);
		this.googleAppId = resp.optString(_googleAppId);
		this.subscribe = resp.optInt(_subscribe);
	}

	@Override
	public String getShortName() {
		return null;
	}
}
