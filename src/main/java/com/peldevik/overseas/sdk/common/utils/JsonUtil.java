/*
 * Old-named entry points that forward to JsonParser and return Object, so callers must cast;
 * whole-object reads map to fromJson and short-name reads to parseData.
 */
package com.peldevik.overseas.sdk.common.utils;

import com.peldevik.overseas.sdk.common.util.JsonParser;

/**
 * The older code line's names for JsonParser.
 */
public class JsonUtil {

	/** Parses the whole object. */
	public static Object parseJSonObjectNotShortName(Class<?> clazz, String json) {
		return JsonParser.fromJson(clazz, json);
	}

	public static Object parse(Class<?> clazz, String json) {
		return JsonParser.fromJson(clazz, json);
	}

	/** Parses the object found under the class's short name. */
	public static Object parseJSonObject(Class<?> clazz, String json) {
		return JsonParser.parseData(clazz, json);
	}

	public static Object[] parseJSonArrayNotShortName(Class<?> clazz, String json) {
		// parseArray builds an array whose element type is clazz, so the cast to Object[] holds,
		// and a null result casts to null.
		return (Object[]) JsonParser.parseArray(clazz, json);
	}
}
