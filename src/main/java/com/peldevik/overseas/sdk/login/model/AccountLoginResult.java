/*
 * Parses in three steps: the base status through CommonResponse, the session part through a
 * throwaway DeviceInfo, and then the OneKeyGameResp fields into detail. Each step reads the same
 * whole reply object.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;

import org.json.JSONObject;

/**
 * Reply to ONE_KEY_GAME (a new guest account): status, "Session" (kept by DeviceInfo) and
 * "OneKeyGameResp" {a account, b password, c timestamp, d SMS prices, e sign}. In the detail's
 * names userId holds the SMS prices, lastLoginTime the timestamp and sessionToken the sign.
 */
public class AccountLoginResult extends CommonResponse {

	public Detail detail = new Detail();

	public static class Detail {
		public String username = "";
		public String password = "";
		public String userId = "";
		public long lastLoginTime;
		public String sessionToken = "";
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null reply reads nothing, not even the status, and every detail field keeps its
		// default.
		if (json == null) {
			return;
		}
		super.parseJson(json);
		new DeviceInfo().parseJson(json);
		JSONObject resp = json.optJSONObject("OneKeyGameResp");
		// Without OneKeyGameResp, the status and session are still read, but detail keeps its
		// defaults: empty strings and lastLoginTime 0.
		if (resp == null) {
			return;
		}
		detail.username = resp.optString("a", "");
		detail.password = resp.optString("b", "");
		detail.lastLoginTime = resp.optLong("c", 0);
		detail.userId = resp.optString("d", "");
		detail.sessionToken = resp.optString("e", "");
	}
}
