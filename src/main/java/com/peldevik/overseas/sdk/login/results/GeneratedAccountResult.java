/*
 * Reads the status through Result, then copies GenerateAccountResp.a into generatedAccount. A
 * missing part leaves the name empty, and a null reply skips the status as well.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;

import org.json.JSONObject;

/**
 * Reply to GET_GENERATED_ACCOUNT: status and "GenerateAccountResp" {a a free account name}.
 */
public class GeneratedAccountResult extends Result {

	/**
	 * The field shares its nested type's name, and in parseJson the name refers to this field.
	 */
	public GenerateAccountResp GenerateAccountResp = new GenerateAccountResp();

	public static class GenerateAccountResp {
		public String generatedAccount = "";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		JSONObject resp = json.optJSONObject("GenerateAccountResp");
		if (resp != null) {
			GenerateAccountResp.generatedAccount = resp.optString("a", "");
		}
	}
}
