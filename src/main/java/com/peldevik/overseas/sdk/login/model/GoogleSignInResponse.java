/*
 * Reads the object under key "ae". When its "a" string is non-empty, it stores that string in
 * AppSignature.channelKey and the "p" integer in AppSignature.retryCount, then logs the id.
 * buildJson returns null.
 */
package com.peldevik.overseas.sdk.login.model;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.JsonConfigItem;
import com.peldevik.overseas.sdk.common.util.Logger;

public class GoogleSignInResponse implements JsonConfigItem
{
	private final String		shortName			= "ae";

	private final String		keyGoogleSignInId	= "a";

	private final String		keyGoogleSignInMode	= "p";

	private String				googleSignInId		= "";

	private int					googleSignInMode	= 0;


	public GoogleSignInResponse()
	{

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
		if (obj == null) return;
		JSONObject json = (JSONObject) obj.opt(getShortName());
		if (json != null)
		{
			googleSignInId = json.optString(keyGoogleSignInId, null);
			// This defaults to 1, not 0 as the Facebook mode does, so a missing "p" stores 1
			// whenever the id is present.
			googleSignInMode = json.optInt(keyGoogleSignInMode, 1);
			if (googleSignInId != null && !"".equals(googleSignInId))
			{
				AppSignature.channelKey = googleSignInId;
				AppSignature.retryCount = googleSignInMode;
				Logger.logError("Get GOOGLESIGNIN APPID - " + googleSignInId + " from server");
			}
		}
	}

}
