/*
 * Keeps the account, password and offered name given at construction and writes them out as a, b
 * and c. parseJson ignores replies.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration section "UserReg": {a account, b password, c the generated name offered}.
 */
public class UserRegRequest implements JsonConfigItem {

	private String userName;
	private String password;
	/**
	 * Holds the third constructor argument and is sent under c.
	 */
	private String invited;

	public UserRegRequest(String userName, String password, String invited) {
		this.userName = userName;
		this.password = password;
		this.invited = invited;
	}

	@Override
	public JSONObject buildJson() {
		// A null field is dropped by org.json's put rather than sent as null, so c is absent when
		// no name was offered.
		try {
			JSONObject json = new JSONObject();
			json.put("a", userName);
			json.put("b", password);
			json.put("c", invited);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return "UserReg";
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}
