/*
 * Parses four string fields from the top level of a JSON object, keys "a" to "d", using "" for
 * missing keys. It sets parsed once all four are read, so isParsed tells callers that a parse ran
 * on a non-null object.
 */
package com.peldevik.overseas.sdk.login.request;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class LoginInfoResponse implements JsonConfigItem
{
	private final String	keyAdId		= "a";

	private final String	keyAdName	= "b";

	private final String	keyAdUrl	= "c";

	private final String	keyAdType	= "d";

	public String			adId		= "";

	public String			adName		= "";

	public String			adUrl		= "";

	public String			adType		= "";

	private boolean			parsed		= false;


	public boolean isParsed()
	{
		return parsed;
	}


	@Override
	public JSONObject buildJson()
	{
		return null;
	}


	@Override
	public String getShortName()
	{
		// There is no short name, so parseJson reads the fields from the object it is given rather
		// than from a child.
		return null;
	}


	@Override
	public void parseJson(JSONObject obj)
	{
		if (obj == null) return;
		try
		{
			adId = obj.optString(keyAdId, "");
			adName = obj.optString(keyAdName, "");
			adUrl = obj.optString(keyAdUrl, "");
			adType = obj.optString(keyAdType, "");
			parsed = true;
		} catch (Exception e)
		{
			return;
		}
	}

}
