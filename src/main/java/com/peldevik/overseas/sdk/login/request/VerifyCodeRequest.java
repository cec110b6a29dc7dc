/*
 * Stores phone, area and type, and writes them as a, b and c for the section named by
 * getShortName. parseJson ignores replies.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS code request section "VerifyCode": {a phone, b area code, c type (1 bind, 2 register,
 * 3 reset password, 4 authentication, 5 login)}.
 */
public class VerifyCodeRequest implements JsonConfigItem {

	private String phone;
	private String area;
	private int type;

	public VerifyCodeRequest(String phone, String area, int type) {
		this.phone = phone;
		this.area = area;
		this.type = type;
	}

	@Override
	public JSONObject buildJson() {
		// A null phone or area leaves that key out, while the type is always present. Example:
		// ("p", null, 2) builds {a p, c 2}.
		try {
			JSONObject json = new JSONObject();
			json.put("a", phone);
			json.put("b", area);
			json.put("c", type);
			return json;
		} catch (JSONException e) {
			// On failure, null is returned, never a half-built object.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return "VerifyCode";
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}
