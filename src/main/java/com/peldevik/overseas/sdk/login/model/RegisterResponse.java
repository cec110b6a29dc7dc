/*
 * Parses a register reply: status through CommonResponse, session through a throwaway DeviceInfo,
 * then UserRegResp into userInfo.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;

import org.json.JSONObject;

/**
 * Reply to USER_REGISTER: status, "Session" (kept by DeviceInfo) and "UserRegResp" {a timestamp,
 * b SMS prices, c sign}; userInfo.openId holds the SMS prices.
 */
public class RegisterResponse extends CommonResponse {

	public UserInfo userInfo = new UserInfo();

	public static class UserInfo {
		public long timestamp;
		public String openId = "";
		public String sign = "";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		new DeviceInfo().parseJson(json);
		JSONObject resp = json.optJSONObject("UserRegResp");
		// A reply without UserRegResp still has its status and session read. userInfo then keeps
		// timestamp 0 and an empty openId and sign.
		if (resp == null) {
			return;
		}
		userInfo.timestamp = resp.optLong("a", 0);
		userInfo.openId = resp.optString("b", "");
		userInfo.sign = resp.optString("c", "");
	}
}
