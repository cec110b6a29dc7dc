/*
 * Reads the agreement block from a server JSON object. parseJson looks up the child object under
 * key "ar" and reads its "a" and "b" strings. When "a" is non-empty, it copies both into static
 * fields of AppSignature. buildJson returns null, so the class only parses.
 */
package com.peldevik.overseas.sdk.login.model;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class AgreementResponse implements JsonConfigItem
{
	private final String	shortName				= "ar";

	private final String	keyAgreementUrl			= "a";

	private final String	keyAgreementVersion		= "b";

	private String			agreementUrl			= "";

	private String			agreementVersion		= "";


	public AgreementResponse()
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
			agreementUrl = json.optString(keyAgreementUrl, "");
			agreementVersion = json.optString(keyAgreementVersion, "");
			// An empty or missing "a" leaves AppSignature untouched, so values set earlier survive
			// a response without it.
			if (agreementUrl != null && !"".equals(agreementUrl))
			{
				AppSignature.appKey = agreementUrl;
				AppSignature.channelId = agreementVersion;
			}
		}
	}

}
