/*
 * Writes debug and error messages to the Android log, but only when DebugHelper reports debug as
 * on; otherwise every method does nothing.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {

	private static final String TAG = "cmge_sdk";

	/**
	 * Logs at debug level under the fixed tag. Arrays are expanded with reflection, so an int
	 * array holding 1 and 2 prints as int[] [ 1, 2 ]; null prints as null; other objects use
	 * toString.
	 */
	public static void d(Object message) {

		if (DebugHelper.getInstance().isDebugOn()) {

			String output = message == null ? "null" : "";

			if (message != null) {
				Class<?> classType = message.getClass();
				if (classType.isArray()) {
					StringBuilder outputBuilder = new StringBuilder(
							classType.getSimpleName()).append(" [ ");

					int len = Array.getLength(message);
					for (int i = 0; i < len; i++) {
						if (i != 0)
							outputBuilder.append(", ");
						outputBuilder.append(Array.get(message, i));
					}

					outputBuilder.append(" ]");
					output = outputBuilder.toString();
				} else {
					output = message + "";
				}
			}

			Log.d(TAG, output);
		}

	}

	/**
	 * Logs at error level under the caller's tag; appending an empty string turns a null message
	 * into the text null.
	 */
	public static void print_red(String tag, String message) {
		if (DebugHelper.getInstance().isDebugOn()) {
			Log.e(tag, message + "");
		}
	}

	public static void print_red(String message) {
		Logger.print_red(TAG, message);
	}

	/**
	 * Same formatting as d, but written at error level.
	 */
	public static void e(Object message) {

		if (DebugHelper.getInstance().isDebugOn()) {

			String output = message == null ? "null" : "";

			if (message != null) {
				Class<?> classType = message.getClass();
				if (classType.isArray()) {
					StringBuilder outputBuilder = new StringBuilder(
							classType.getSimpleName()).append(" [ ");

					int len = Array.getLength(message);
					for (int i = 0; i < len; i++) {
						if (i != 0)
							outputBuilder.append(", ");
						outputBuilder.append(Array.get(message, i));
					}

					outputBuilder.append(" ]");
					output = outputBuilder.toString();
				} else {
					output = message + "";
				}
			}

			Log.e(TAG, output);
		}

	}

}
