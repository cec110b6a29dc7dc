/*
 * Turns a code check into a small JSON object keyed by single letters, under the section name that
 * getShortName gives. Only the outgoing side is used: parseJson ignores its input.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code check section "CheckVerifyCode": {a the phone (or account) the code was sent to, b the
 * code, c its type (VcodeUtil.RVCODE_TYPE), d a new password, left out when empty}.
 */
public class CheckVerifyCode implements JsonParseInterface {

	private String account;
	private String verifyCode;
	private int type;
	private String newPassword;

	public CheckVerifyCode(String account, String verifyCode, int type, String newPassword) {
		this.account = account;
		this.verifyCode = verifyCode;
		this.type = type;
		this.newPassword = newPassword;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("a", account);
			json.put("b", verifyCode);
			json.put("c", type);
			// Both null and the empty string leave the key out, so a check with no new password
			// sends only a, b and c.
			if (newPassword != null && !"".equals(newPassword)) {
				json.put("d", newPassword);
			}
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return "CheckVerifyCode";
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}
