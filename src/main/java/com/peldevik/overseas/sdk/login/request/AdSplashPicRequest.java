/*
 * Builds the splash picture request body. buildJson puts picId under "a" and picData under "b",
 * leaving out any value that is null or empty, so two blank values give {}. parseJson does
 * nothing.
 */
package com.peldevik.overseas.sdk.login.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class AdSplashPicRequest implements JsonConfigItem
{
	public static final String	SHORT_NAME		= "AdSplashPic";

	private final String	keyPicId		= "a";	// /闪屏图ID

	private final String	keyPicData		= "b";	// /闪屏图数据

	/** 闪屏图ID */
	private String					picId			= "";

	/** 闪屏图数据 */
	private String					picData			= "";


	/**
	 * adId becomes picId, the value sent under "a".
	 */
	public AdSplashPicRequest(String adId, String picData)
	{
		super();
		this.picId = adId;
		this.picData = picData;
	}

	
	@Override
	public JSONObject buildJson()
	{
		try
		{
			JSONObject json = new JSONObject();
			if (picId != null && !"".equals(picId))
			{
				json.put(keyPicId, picId);

			}
			if (picData != null && !"".equals(picData))
			{
				json.put(keyPicData, picData);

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
