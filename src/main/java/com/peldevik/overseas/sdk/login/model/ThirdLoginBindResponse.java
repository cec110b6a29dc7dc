/*
 * Parses the bind result under key "ThirdLoginBindResp". "b" becomes bindId. "a" is a string
 * holding an array, which JsonParser.parseArray turns into AccountEntry objects exposed through
 * getBindInfos and getAccounts. Both getters return null until a parse yields at least one entry.
 */
package com.peldevik.overseas.sdk.login.model;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.request.AccountEntry;

public class ThirdLoginBindResponse implements JsonConfigItem
{
	private String				bindId		= null;

	private List<AccountEntry>	bindInfos	= null;


	public ThirdLoginBindResponse()
	{
	}


	public List<AccountEntry> getBindInfos()
	{
		return bindInfos;
	}

	/** getBindInfos under the name LoginManager2 calls. */
	public List<AccountEntry> getAccounts()
	{
		return getBindInfos();
	}


	public String getBindId()
	{
		return bindId;
	}


	@Override
	public JSONObject buildJson()
	{
		return null;
	}


	@Override
	public String getShortName()
	{
		return "ThirdLoginBindResp";
	}


	@Override
	public void parseJson(JSONObject obj)
	{
		if (obj == null) return;
		JSONObject json = (JSONObject) obj.opt(getShortName());
		if (json == null) return;
		try
		{

			bindId = json.optString("b", "");

			// This is read as a string because parseArray is given text. A missing "a" passes null
			// to it.
			String bindInfo = json.optString("a", null);

			Logger.logError("bindInfo:" + json);

			AccountEntry[] entries = (AccountEntry[]) JsonParser.parseArray(AccountEntry.class, bindInfo);

			// A null or empty result keeps any earlier list. Arrays.asList gives a fixed-size
			// list, so callers cannot add or remove entries.
			if (entries != null && entries.length > 0)
			{
				bindInfos = null;
				bindInfos = Arrays.asList(entries);
			}

		} catch (Exception e)
		{
		}
	}

}
