/*
 * Parses a server reply whose key a holds an array of fee points, turning each entry into a
 * FeePoint through handlerPointList.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 计费点列表
 *
 */
public class FeePointListResp implements JsonParseInterface{
	
	private String _feePointList = "a";
	private JSONArray feePointList = null;
	private ArrayList<FeePoint> feePoints = null;
	
	@Override
	public JSONObject buildJson() {
		return null;
	}
	
	private void handlerPointList(){
		
		// With no array, feePoints stays as it was, null on a fresh instance, so getFeePoints can
		// return null; an empty array gives an empty list.
		if(this.feePointList == null){
			return;
		}
		feePoints = new ArrayList<FeePoint>();
		for(int i = 0;i < this.feePointList.length();i++){
			FeePoint point = new FeePoint();
			// optJSONObject gives null for an entry that is not an object, and FeePoint.parseJson
			// then returns early, so such an entry still adds a FeePoint with id 0 and a null
			// googleAppId.
			point.parseJson(this.feePointList.optJSONObject(i));
			this.feePoints.add(point);
		}
	}
	
	@Override
	public void parseJson(JSONObject resp) {
		if (resp == null) {
			return;
		}
		this.feePointList = resp.optJSONArray(_feePointList);
		handlerPointList();
	}
	
	public ArrayList<FeePoint> getFeePoints(){
		return this.feePoints;
	}

	@Override
	public String getShortName() {
		return "FeePointListResp";
	}
}
