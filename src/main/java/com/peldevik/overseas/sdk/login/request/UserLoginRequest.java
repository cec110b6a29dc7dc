/*
 * Builds the login request body under short name "UserLogin". Account name, password, login type
 * and extra go under "a", "b", "c" and "e", each left out when blank or, for type, still
 * Integer.MIN_VALUE. The three-argument constructor leaves extra as "", so it never adds "e".
 */
package com.peldevik.overseas.sdk.login.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

/**
 * json为 {"a":"userName","b":"pwd"}
 */
public class UserLoginRequest implements JsonConfigItem
{

	public static final String	SHORT_NAME		= "UserLogin";

	private final String		keyAccountName	= "a";

	private final String		keyPassword		= "b";

	private final String		keyLoginType	= "c";
	
	private final String		keyExtra		= "e";

	private String				accountName		= "";

	private String				password		= "";

	/**
	 * Integer.MIN_VALUE means no type. Both constructors set this field, so the sentinel stays
	 * only if a caller passes it.
	 */
	private int					loginType		= Integer.MIN_VALUE;

	private String				extra			= "";


	public UserLoginRequest(String accountName, String password, int loginType)
	{
		super();
		this.accountName = accountName;
		this.password = password;
		this.loginType = loginType;
	}
	
	public UserLoginRequest(String accountName, String password, String extra,int loginType)
	{
		super();
		this.accountName = accountName;
		this.password = password;
		this.loginType = loginType;
		this.extra = extra;
	}

	@Override
	public JSONObject buildJson()
	{
		try
		{
			JSONObject json = new JSONObject();
			if (accountName != null && !"".equals(accountName))
			{
				json.put(keyAccountName, accountName);
			}
			if (password != null && !"".equals(password))
			{
				json.put(keyPassword, password);
			}
			if (loginType != Integer.MIN_VALUE)
			{
				json.put(keyLoginType, loginType);
			}
			// A non-blank extra with any login type other than 10 makes buildJson return null
			// instead of a body. An extra made only of whitespace counts as blank and is ignored.
			if (extra != null && !extra.trim().equals(""))
			{
				// extra is only sent with login type 10
				if(10 == loginType){
					json.put(keyExtra, extra);
				}else{
					return null;
				}
			
			}

			return json;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getShortName()
	{
		return SHORT_NAME;
	}

	@Override
	public void parseJson(JSONObject obj)
	{

	}

}
