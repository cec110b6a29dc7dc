/*
 * Parses a login reply: base status, then the session through a throwaway Session, then
 * UserLoginResp into the field of the same name. The bindings object f is handed on to ThirdBand.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

/**
 * Reply to USER_LOGIN: status, "Session" (kept by Session) and "UserLoginResp" {a timestamp,
 * b first third-party login, c account type, d SMS prices, e sign, f bindings (ThirdBand)}.
 */
public class UserLoginResult extends Result {

	/**
	 * Named like its nested type; inside parseJson the name refers to this field.
	 */
	public UserLoginResp UserLoginResp = new UserLoginResp();

	public static class UserLoginResp {
		public long timestamp;
		public int firstThirdLogin;
		public int accountType;
		public String supportSmsPrices = "";
		public String sign = "";
		public ThirdBand thirdBand = new ThirdBand();
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		new Session().parseJson(json);
		JSONObject resp = json.optJSONObject("UserLoginResp");
		// Without UserLoginResp, the status and session are still read and every field keeps its
		// default.
		if (resp != null) {
			UserLoginResp.timestamp = resp.optLong("a", 0);
			UserLoginResp.firstThirdLogin = resp.optInt("b", 0);
			UserLoginResp.accountType = resp.optInt("c", 0);
			UserLoginResp.supportSmsPrices = resp.optString("d", "");
			UserLoginResp.sign = resp.optString("e", "");
			// optJSONObject gives null for a missing f, and ThirdBand ignores null, so on a fresh
			// result all four flags stay 0.
			UserLoginResp.thirdBand.parseJson(resp.optJSONObject("f"));
		}
	}
}
