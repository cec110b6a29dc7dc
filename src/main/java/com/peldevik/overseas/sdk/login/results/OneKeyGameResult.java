/*
 * Parses a guest-account reply: base status, then the session through a throwaway Session, then
 * the OneKeyGameResp fields into the field of the same name. The order means the session is kept
 * even when the account part is missing.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

/**
 * Reply to ONE_KEY_GAME (a new guest account): status, "Session" (kept by Session) and
 * "OneKeyGameResp" {a account, b password, c timestamp, d SMS prices, e sign}.
 */
public class OneKeyGameResult extends Result {

	/**
	 * The field shares its type's name, so OneKeyGameResp inside parseJson refers to this
	 * instance, not the class.
	 */
	public OneKeyGameResp OneKeyGameResp = new OneKeyGameResp();

	public static class OneKeyGameResp {
		public String userAccount = "";
		public String password = "";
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
		JSONObject resp = json.optJSONObject("OneKeyGameResp");
		// A missing part leaves the status and session read but every field at its default: empty
		// strings and timestamp 0.
		if (resp != null) {
			OneKeyGameResp.userAccount = resp.optString("a", "");
			OneKeyGameResp.password = resp.optString("b", "");
			OneKeyGameResp.timestamp = resp.optLong("c", 0);
			OneKeyGameResp.supportSmsPrices = resp.optString("d", "");
			OneKeyGameResp.sign = resp.optString("e", "");
		}
	}
}
