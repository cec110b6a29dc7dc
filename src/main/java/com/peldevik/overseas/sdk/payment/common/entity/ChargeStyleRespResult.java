/*
 * Reads help text, the charge list and a show flag from a server reply; the list is kept as a raw
 * string, and buildJson returns null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleRespResult implements JsonParseInterface{

	private static final String _helpInfo = "a";
	private static final String _chargeLists = "b";
	private static final String _isshowchargeLists ="e";
	
	private String helpInfo;
	private String chargeLists;
	private boolean isShowChargeList = true;
	
	@Override
	public JSONObject buildJson() {
		return null;
	}
	
	@Override
	public void parseJson(JSONObject resp) {
		if (resp == null) {
			return;
		}
		
		try {
			// isNull is true for a missing key as well as a JSON null, so absent help text becomes
			// "" while an absent list stays null.
			helpInfo = resp.isNull(_helpInfo) ? "" : resp.getString(_helpInfo);
			chargeLists = resp.isNull(_chargeLists) ? null : resp.getString(_chargeLists);
			// The flag is inverted: 0 or a missing key e means show the list, and any other value,
			// e.g. 1, hides it.
			int isShowInt = resp.optInt(_isshowchargeLists,0);
			if(isShowInt == 0){
				isShowChargeList = true;
			}else{
				isShowChargeList = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getChargeLists() {
		return chargeLists;
	}
	
	public String getHelpInfo() {
		return helpInfo;
	}

	public boolean showChargeList() {
		return isShowChargeList;
	}
	
	@Override
	public String getShortName() {
		return "ChargeStyleResp";
	}
	
	@Override
	public String toString() {
		return "ChargeStyleRespResult [helpInfo=" + helpInfo + ", chargeLists="
				+ chargeLists + "]";
	}
	
}
