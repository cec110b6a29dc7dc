/*
 * Static helpers that read, write and remove single values in a private SharedPreferences file
 * named by xmlName. Strings, booleans and ints are saved with commit, which writes synchronously;
 * string sets and removals use apply, which returns before the write reaches disk.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

public class SharedPreferencesUtil {

	public static SharedPreferences getSharedPreferences(Context context,
														 String xmlName) {
		return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
	}

	/**
	 * The commit result is ignored, so a failed write is not reported to the caller.
	 */
	public static void saveValueToXML(Context context, String xmlName,
									  String key, String value) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void saveValueToXML(Context context, String xmlName,String key, boolean value)
	{
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void saveIntValueToXML(Context context, String xmlName,
										 String key, int value) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveSetValueToXML(Context context, String xmlName,
										 String key,Set<String> value) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		Editor editor = sp.edit();
		editor.putStringSet(key, value).apply();
	}

	/**
	 * A missing key gives an empty string, the same as a stored empty string.
	 */
	public static String getStringValueFormXML(Context context, String xmlName,
											   String key) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		return sp.getString(key, "");
	}

	/**
	 * A missing key gives false.
	 */
	public static boolean getBooleanValueFormXML(Context context, String xmlName,
											   String key) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		return sp.getBoolean(key, false);
	}

	/**
	 * A missing key gives null, unlike the string getter's empty default.
	 */
	public static Set<String> getSetValueFromXML(Context context, String xmlName,
											 String key) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		return sp.getStringSet(key,null);
	}

	/**
	 * A missing key gives Integer.MIN_VALUE, so a stored Integer.MIN_VALUE cannot be told apart
	 * from an absent key.
	 */
	public static int getIntValueFormXML(Context context, String xmlName,
										 String key) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		return sp.getInt(key, Integer.MIN_VALUE);
	}

	public static void removeValueFromXML(Context context, String xmlName,
										  String key) {
		SharedPreferences sp = getSharedPreferences(context, xmlName);
		sp.edit().remove(key).apply();
	}
}
