/*
 * Converts sizes between dp and pixels using the display density, and keeps one show flag per
 * platform string, stored together as a single JSON object string in shared preferences.
 * isNeedShow writes true for a platform the first time it is asked about. updateShow later sets
 * that flag to false, so isNeedShow returns false from then on.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.content.Context;
import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewUtils {
	/**
	 * facebook
	 */
	final public static int FACEBOOK = 4;

	/**
	 * google
	 */
	final public static int GOOGLE = 6;

	/**
	 * twitter
	 */
	final public static int TWITTER = 9;
	final public static int LINE = 13;
	final public static int HUAWEI = 19;

	final public static int GOOGLE_WEB = 21;

	/**
	 * vivo
	 */
	final public static int VIVO = 22;

	/**
	 * qoo
	 */
	final public static int QOO = 23;

	/**
	 * Together with BINDPHONELIST, this locates the one stored JSON string that maps each platform
	 * string to its flag.
	 */
	private static final String BPHONE = "bindPhone";

	private static final String BINDPHONELIST = "_b_p_list";

	/**
	 * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 3dp at density 1.5
	 * gives 4.5 + 0.5 = 5px. If reading the density throws, the dp value is returned unscaled.
	 */
	public static int dp2px(Context context, float dipValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dipValue * scale + 0.5f);
		} catch (Exception e) {
		}
		return (int) dipValue;
	}


	/**
	 * Uses the same rounding as dp2px: 5px at density 1.5 gives 3.33 + 0.5, which truncates to
	 * 3dp. On failure the pixel value is returned as is.
	 */
	public static int px2dp(Context context, float pxValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		} catch (Exception e) {
		}
		return (int) pxValue;
	}


	/**
	 * Expects the stored value to already be JSON object text, as isNeedShow writes it. If parsing
	 * fails, the exception is printed and nothing is saved.
	 */
	public static void updateShow(Context context, String platform) {
		String list = SharedPreferencesUtil.getStringValueFormXML(context, BINDPHONELIST, BPHONE);
		try {
			JSONObject json = new JSONObject(list);
			json.put(platform,  false);
			SharedPreferencesUtil.saveValueToXML(context,BINDPHONELIST, BPHONE, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public static boolean isNeedShow(Context context, String platform) {
		String list = SharedPreferencesUtil.getStringValueFormXML(context, BINDPHONELIST, BPHONE);
		try {
			if (TextUtils.isEmpty(list)) {
				JSONObject json = new JSONObject();
				json.put(platform, true);
				SharedPreferencesUtil.saveValueToXML(context, BINDPHONELIST, BPHONE, json.toString());
			} else {
				JSONObject json = new JSONObject(list);
				// optString returns an empty string for a missing key, so a platform seen for the
				// first time is written as true and reported as true. A stored flag goes through
				// Boolean.parseBoolean, so only "true" in any case gives true.
				String str = json.optString(platform);
				if (str != null) {
					if(TextUtils.isEmpty(str)){
						json.put(platform, true);
						SharedPreferencesUtil.saveValueToXML(context, BINDPHONELIST, BPHONE, json.toString());
						return true;
					}
					return Boolean.parseBoolean(str);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}
}
