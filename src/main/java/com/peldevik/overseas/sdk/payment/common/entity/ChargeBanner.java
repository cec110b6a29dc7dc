/*
 * Holds four text fields of a banner, read from a JSON object by parseJson and exposed only
 * through getters. buildJson and getShortName return null, so the class is only ever filled by
 * parsing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class ChargeBanner implements JsonConfigItem {

	public static final String KEY_TITLE = "a";
	public static final String KEY_ICON_URL = "b";
	public static final String KEY_LINK_URL = "c";
	public static final String KEY_HINT = "d";
	private String title;
	private String iconUrl;
	private String linkUrl;
	private String hint;

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getHint() {
		return hint;
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void parseJson(JSONObject data) {
		if (data == null) {
			return;
		}
		try {
			// A missing or JSON-null title becomes the empty string, but the icon, link and hint
			// become null in the same case. Callers must null-check those three fields, but not
			// the title.
			this.title = data.isNull(KEY_TITLE) ? "" : data.getString(KEY_TITLE);
			iconUrl = data.isNull(KEY_ICON_URL) ? null : data.getString(KEY_ICON_URL);
			linkUrl = data.isNull(KEY_LINK_URL) ? null : data.getString(KEY_LINK_URL);
			hint = data.isNull(KEY_HINT) ? null : data.getString(KEY_HINT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
