/*
 * Holds one account's name, password and user id, set either by the three-argument constructor or
 * by parseJson from keys "a", "b" and "c"; it only reads JSON, and buildJson returns null.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class UserAccountInfoEntity implements JsonParseInterface {
	private String userAccount = null; // 账号
	private String userPassword = null;// 密码
	private String userId = null;      // 用户id

	public UserAccountInfoEntity(String _userAccount, String _userPassword,
			String _userId)
	{
		userAccount = _userAccount;
		userPassword = _userPassword;
		userId = _userId;
	}

	public UserAccountInfoEntity()
	{

	}

	public String getUserAccount()
	{
		return userAccount;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserPassword()
	{
		return userPassword;
	}

	@Override
	public JSONObject buildJson()
	{
		return null;
	}

	@Override
	public String getShortName()
	{
		return "UserAccountInfo";
	}

	@Override
	public void parseJson(JSONObject jsonObject)
	{
		// A null object leaves all three fields unchanged, which is null after the no-argument
		// constructor; otherwise a missing key becomes an empty string, and any exception is
		// swallowed without a flag.
		if (jsonObject == null)
		{
			return;
		}
		try
		{

			userAccount = jsonObject.optString("a", "");
			userPassword = jsonObject.optString("b", "");
			userId = jsonObject.optString("c", "");
		}
		catch (Exception e)
		{
		}
	}
}
