/*
 * Debug-gated wrappers over android.util.Log: when SdkConfig reports debug off, every method
 * prints nothing, including the error ones. Arrays are expanded element by element, and everything
 * else is printed through string conversion.
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {

	private static final String TAG = "cmge_sdk";

	public static void logDebug(Object arg) {
		if (!SdkConfig.getConfig().isDebug()) {
			return;
		}

		String text = "";
		if (arg == null) {
			text = "null";
		} else {
			Class clazz = arg.getClass();
			// Arrays are listed by reflection, e.g. new int[]{1, 2} prints as "int[] [ 1, 2 ]".
			// Nested arrays print by their own toString.
			if (clazz.isArray()) {
				StringBuilder sb = new StringBuilder(clazz.getSimpleName());
				sb.append(" [ ");
				int sz = Array.getLength(arg);
				for (int i = 0; i < sz; i++) {
					if (i != 0) {
						sb.append(", ");
					}
					sb.append(Array.get(arg, i));
				}
				text = sb.append(" ]").toString();
			} else {
				text = "" + arg;
			}
		}
		Log.d(TAG, text);
	}

	public static void log(String arg) {
		logDebug(arg);
	}

	public static void logMessage(String arg) {
		logDebug(arg);
	}

	public static void logError(String arg) {
		logErrorWithTag(TAG, arg);
	}

	public static void logErrorWithTag(String tagName, String msg) {
		if (SdkConfig.getConfig().isDebug()) {
			// Concatenating with "" turns a null message, such as a null getLocalizedMessage(),
			// into the text "null".
			Log.e(tagName, "" + msg);
		}
	}

	public static void logErrorObject(Object arg) {
		if (!SdkConfig.getConfig().isDebug()) {
			return;
		}

		String text = "";
		if (arg == null) {
			text = "null";
		} else {
			Class clazz = arg.getClass();
			if (clazz.isArray()) {
				StringBuilder sb = new StringBuilder(clazz.getSimpleName());
				sb.append(" [ ");
				int sz = Array.getLength(arg);
				for (int i = 0; i < sz; i++) {
					if (i != 0) {
						sb.append(", ");
					}
					sb.append(Array.get(arg, i));
				}
				text = sb.append(" ]").toString();
			} else {
				text = "" + arg;
			}
		}
		Log.e(TAG, text);
	}

}
