/*
 * Adds alias names over ResourceUtil's inherited getters: the three string names all return
 * getStringFromRes, and getColor returns getColorFromRes.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;

/**
 * The live code line's names for ResourceUtil.
 */
public class TextUtil extends ResourceUtil {

	public static String getString(Context context, int id) {
		return getStringFromRes(context, id);
	}

	public static String getText(Context context, int id) {
		return getStringFromRes(context, id);
	}

	public static String getLocalizedText(Context context, int id) {
		return getStringFromRes(context, id);
	}

	public static int getColor(Context context, int id) {
		return getColorFromRes(context, id);
	}
}
