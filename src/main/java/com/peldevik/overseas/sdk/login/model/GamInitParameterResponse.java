/*
 * Copies the "a" and "b" strings of the given JSON object into AppSignature.sdkTag and
 * AppSignature.sdkSecret, using "" for any missing key.
 */
package com.peldevik.overseas.sdk.login.model;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class GamInitParameterResponse implements JsonConfigItem
{
	private final String	shortName			= "GamInitParameter";
	
	public GamInitParameterResponse(){
		super();
	}
	
	@Override
	public JSONObject buildJson()
	{
		return null;
	}

	@Override
	public String getShortName()
	{
		return shortName;
	}

	@Override
	public void parseJson(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		// Unlike the other parsers here, this reads top-level keys rather than a child under
		// getShortName(). It overwrites both fields even when the values are empty.
		AppSignature.sdkTag = obj.optString("a", "");
		AppSignature.sdkSecret = obj.optString("b", "");
	}

}
