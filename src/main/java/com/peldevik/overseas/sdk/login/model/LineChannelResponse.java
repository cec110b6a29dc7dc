/*
 * Reads the object under key "au" and copies its "a" string into AppSignature.signKey, logging it,
 * only when that string is non-empty. buildJson returns null.
 */
package com.peldevik.overseas.sdk.login.model;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.JsonConfigItem;
import com.peldevik.overseas.sdk.common.util.Logger;

public class LineChannelResponse implements JsonConfigItem
{
	private final String	shortName			= "au";

	private final String	keyLineChannelId	= "a";

	private String			lineChannelId		= "";


	public LineChannelResponse()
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
			// Because the default is null, a missing key and an empty value both skip the
			// assignment, leaving signKey as it was.
			lineChannelId = json.optString(keyLineChannelId, null);
			if (lineChannelId != null && !"".equals(lineChannelId))
			{
				AppSignature.signKey = lineChannelId;
				Logger.logError("Get LINE_CHANNEL_ID - " + lineChannelId + " from server");
			}
		}
	}

}
