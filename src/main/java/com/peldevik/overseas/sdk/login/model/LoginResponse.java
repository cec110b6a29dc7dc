/*
 * Parses a login reply into payload in this order: base status, session through a throwaway
 * DeviceInfo, then the UserLoginResp fields. Only the Google and Facebook flags are taken from the
 * binding map f.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;

import org.json.JSONObject;

/**
 * Reply to USER_LOGIN: status, "Session" (kept by DeviceInfo) and "UserLoginResp" {a timestamp,
 * b first third-party login, c account type, d SMS prices, e sign, f bindings {a Google,
 * b Facebook, c LINE, d vivo}}. The payload's names are the live line's: userId holds the
 * timestamp, userType the SMS prices and sessionToken the sign.
 */
public class LoginResponse extends CommonResponse {

	public Payload payload = new Payload();

	public static class Payload {
		public long userId;
		public int accountType;
		public String userType = "";
		public String sessionToken = "";
		public Flags flags = new Flags();
	}

	public static class Flags {
		public int firstLogin;
		/** 1 when a Facebook id is bound to the account. */
		public int bound;
		/** 1 when a Google id is bound to the account. */
		public int google;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null reply reads nothing, not even the status.
		if (json == null) {
			return;
		}
		super.parseJson(json);
		new DeviceInfo().parseJson(json);
		JSONObject resp = json.optJSONObject("UserLoginResp");
		// The status and session are kept even when the login part is missing. payload then keeps
		// userId 0, accountType 0 and empty strings.
		if (resp == null) {
			return;
		}
		payload.userId = resp.optLong("a", 0);
		payload.flags.firstLogin = resp.optInt("b", 0);
		payload.accountType = resp.optInt("c", 0);
		payload.userType = resp.optString("d", "");
		payload.sessionToken = resp.optString("e", "");
		// Only keys a and b of f are read; c and d are ignored. When f is absent, both flags stay
		// 0. Example: f {a 1, b 0} gives google 1 and bound 0.
		JSONObject band = resp.optJSONObject("f");
		if (band != null) {
			payload.flags.bound = band.optInt("b", 0);
			payload.flags.google = band.optInt("a", 0);
		}
	}
}
