/*
 * Reads the object under key "k" from a server JSON object. When its "a" string is non-empty, it
 * copies "a", "c" and "p" into the static AppSignature fields appId, stateCode and errorCode, and
 * logs the id through Logger.logError. buildJson returns null, so the class is parse-only.
 */
package com.peldevik.overseas.sdk.login.model;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.JsonConfigItem;
import com.peldevik.overseas.sdk.common.util.Logger;

public class FacebookAppIdResponse implements JsonConfigItem
{
	private final String		shortName			= "k";

	private final String		keyFacebookAppId	= "a";

	private final String		keyFacebookMode		= "c";

	private final String		keyFacebookFlag		= "p";

	private String				facebookAppId		= "";

	private int					facebookMode		= 0;

	private int					facebookFlag		= 0;


	public FacebookAppIdResponse()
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
			// The null default, not "", makes a missing "a" fail the check below. "c" and "p" fall
			// back to 0 when missing or not convertible to an int.
			facebookAppId = json.optString(keyFacebookAppId, null);
			facebookMode = json.optInt(keyFacebookMode, 0);
			facebookFlag = json.optInt(keyFacebookFlag, 0);
			if (facebookAppId != null && !"".equals(facebookAppId))
			{
				AppSignature.appId = facebookAppId;
				AppSignature.stateCode = facebookMode;
				AppSignature.errorCode = facebookFlag;
				Logger.logError("Get Facebook APPID - " + AppSignature.appId + " from server");
			}
		}
	}

}
