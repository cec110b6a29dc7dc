/*
 * Parses a register reply: base status, then the session through a throwaway Session, then
 * UserRegResp into the field of the same name.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

/**
 * Reply to USER_REGISTER: status, "Session" (kept by Session) and "UserRegResp" {a timestamp,
 * b SMS prices, c sign}.
 */
public class UserRegisterResult extends Result {

	public UserRegResp UserRegResp = new UserRegResp();

	public static class UserRegResp {
		public long timestamp;
		public String supportSmsPrices = "";
		public String sign = "";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		new Session().parseJson(json);
		JSONObject resp = json.optJSONObject("UserRegResp");
		// A missing UserRegResp keeps timestamp 0 and empty strings. The status and session have
		// already been read by then.
		if (resp != null) {
			UserRegResp.timestamp = resp.optLong("a", 0);
			UserRegResp.supportSmsPrices = resp.optString("b", "");
			UserRegResp.sign = resp.optString("c", "");
		}
	}
}
