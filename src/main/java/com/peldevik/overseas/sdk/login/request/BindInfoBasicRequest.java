/*
 * Holds the four values a basic bind call sends and writes them under "a" to "d" in buildJson.
 * getShortName gives "BindInfo", the same name BindInfoFullRequest reports, and parseJson does
 * nothing.
 */
package com.peldevik.overseas.sdk.login.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class BindInfoBasicRequest implements JsonConfigItem
{
	public static final String SHORT_NAME = "BindInfo";

	public final String keyToken = "a";
	public final String keyThirdId = "b";
	public final String keyExtra = "c";
	public final String keyType = "d";

	public String token = "";
	public String thirdId = "";
	public String extra = "";
	public int type = 0;

	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	
	public BindInfoBasicRequest(String token, String thirdId, String extra,
			int type)
	{
		super();
		this.token = token;
		this.thirdId = thirdId;
		this.extra = extra;
		this.type = type;
	}

	@Override
	public JSONObject buildJson()
	{
		try
		{
			JSONObject json = new JSONObject();
			// Unlike the full request, every key is written. A null string is passed to put as-is,
			// which in org.json removes the key, and a type of 0 is still sent.
			json.put(keyToken, token);
			json.put(keyThirdId, thirdId);
			json.put(keyExtra, extra);
			json.put(keyType, type);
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
