/*
 * Fills CommonResponse fields through super.parseJson, then the extraInfo DeviceInfo from the same
 * JSON object. The constructor creates extraInfo, so it starts non-null.
 */
package com.peldevik.overseas.sdk.login.model;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;

public class ConfigBundleResponse extends CommonResponse
{
	public DeviceInfo extraInfo;


	public ConfigBundleResponse()
	{
		extraInfo = new DeviceInfo();
	}


	@Override
	public void parseJson(JSONObject obj)
	{
		if (obj == null) return;

		super.parseJson(obj);

		extraInfo.parseJson(obj);
	}

}
