/*
 * Static aliases over SharedPreferencesUtil; each put/get pair names the preferences file and key
 * explicitly.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;

/**
 * The live code line's names for SharedPreferencesUtil: values by file and key.
 */
public class PrefsUtil {

	public static void putString(Context context, String file, String key, String value) {
		SharedPreferencesUtil.saveValueToXML(context, file, key, value);
	}

	public static String getString(Context context, String file, String key) {
		return SharedPreferencesUtil.getStringValueFormXML(context, file, key);
	}

	public static void putInt(Context context, String file, String key, int value) {
		SharedPreferencesUtil.saveIntValueToXML(context, file, key, value);
	}

	/**
	 * Whatever default getIntValueFormXML uses for a missing key is passed straight through.
	 */
	public static int getInt(Context context, String file, String key) {
		return SharedPreferencesUtil.getIntValueFormXML(context, file, key);
	}

	/**
	 * Same saveValueToXML name as putString; the overload is picked by the boolean argument.
	 */
	public static void putBoolean(Context context, String file, String key, boolean value) {
		SharedPreferencesUtil.saveValueToXML(context, file, key, value);
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return SharedPreferencesUtil.getBooleanValueFormXML(context, file, key);
	}
}
