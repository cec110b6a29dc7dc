/*
 * Reads the status through CommonResponse, then copies GenerateAccountResp.a into
 * account.userName. A missing part or key leaves the name empty, and a null reply skips even the
 * status.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;

import org.json.JSONObject;

/**
 * Reply to GET_GENERATED_ACCOUNT: status and "GenerateAccountResp" {a a free account name}.
 */
public class GeneratedAccountResult extends CommonResponse {

	public Account account = new Account();

	public static class Account {
		public String userName = "";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		JSONObject resp = json.optJSONObject("GenerateAccountResp");
		if (resp != null) {
			account.userName = resp.optString("a", "");
		}
	}
}
