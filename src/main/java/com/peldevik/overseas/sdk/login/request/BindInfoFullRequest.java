/*
 * Builds the full bind request body. buildJson writes userId, token, thirdId, type and extra under
 * "a" to "e", omitting any string that is null or empty and a type left at Integer.MIN_VALUE. The
 * keys differ from BindInfoBasicRequest even though both report "BindInfo" as their short name.
 * parseJson is empty.
 */
package com.peldevik.overseas.sdk.login.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class BindInfoFullRequest implements JsonConfigItem
{
	public static final String	SHORT_NAME	= "BindInfo";

	private final String		keyUserId	= "a";

	private final String		keyToken	= "b";

	private final String		keyThirdId	= "c";

	private final String		keyType		= "d";

	private final String		keyExtra	= "e";

	public String				userId		= "";

	public String				token		= "";

	public String				thirdId		= "";

	public String				extra		= "";

	/**
	 * Integer.MIN_VALUE marks "no type": passing it to the constructor drops key "d". Any other
	 * value, whether one of TYPE_1 to TYPE_435 or not, is sent.
	 */
	public int					type		= Integer.MIN_VALUE;				// 类型

	public static final int		TYPE_1		= 1;

	public static final int		TYPE_2		= 2;

	public static final int		TYPE_3		= 3;

	public static final int		TYPE_5		= 5;
	
	public static final int		TYPE_435	= 435;
	

	public BindInfoFullRequest(String userId, String token, String thirdId,
			int type, String extra)
	{
		this.userId = userId;
		this.token = token;
		this.thirdId = thirdId;
		this.type = type;
		this.extra = extra;
	}

	@Override
	public JSONObject buildJson()
	{
		try
		{
			JSONObject json = new JSONObject();
			if (userId != null && !"".equals(userId))
			{
				json.put(keyUserId, userId);
			}
			if (token != null && !"".equals(token))
			{
				json.put(keyToken, token);
			}
			if (thirdId != null && !"".equals(thirdId))
			{
				json.put(keyThirdId, thirdId);
			}
			if (type != Integer.MIN_VALUE)
			{
				json.put(keyType, type);
			}
			if (extra != null && !"".equals(extra))
			{
				json.put(keyExtra, extra);
			}

			// With every field blank this returns {}, not null; null comes only from a
			// JSONException.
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
