/*
 * Holds the seven values given at construction; nothing can change them afterwards. buildJson
 * writes each one under a single letter for the section named by getShortName. parseJson ignores
 * replies.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third-party bind section "ThirdLoginBind": {a bind type (1 Google, 2 Facebook, 3 Game Center),
 * b user id, c operation (1 list the accounts bound to the id, 2 bind, 3 unbind), d third-party
 * id, e its group id or token, f account, g password}.
 */
public class ThirdLoginBindRequest implements JsonConfigItem {

	private int bindType;
	private long userId;
	private int operation;
	private String openId;
	private String groupId;
	private String account;
	private String password;

	public ThirdLoginBindRequest(int bindType, long userId, int operation, String openId,
			String groupId, String account, String password) {
		this.bindType = bindType;
		this.userId = userId;
		this.operation = operation;
		this.openId = openId;
		this.groupId = groupId;
		this.account = account;
		this.password = password;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("a", bindType);
			json.put("b", userId);
			json.put("c", operation);
			json.put("d", openId);
			json.put("e", groupId);
			json.put("f", account);
			json.put("g", password);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return "ThirdLoginBind";
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}
