/*
 * Turns reply text into a JsonConfigItem by reflection. Every public object method is an alias of
 * read, which parses either the whole object or the object under the item's short name; parseArray
 * does the same for each array element. Any failure, from bad JSON to a class without a usable
 * no-argument constructor, is logged and becomes null.
 */
package com.peldevik.overseas.sdk.common.util;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * Reads a reply string into a JsonConfigItem made with its no-argument constructor. Null or
 * malformed text gives null.
 */
public class JsonParser {

	/** Parses the whole object. */
	public static <T> T fromJson(Class<T> clazz, String json) {
		// For example, fromJson(CommonResponse.class, text {"status":0,"message":"ok"}) yields
		// code 0 and message ok.
		return read(clazz, json, false);
	}

	public static <T> T parse(Class<T> clazz, String json) {
		return read(clazz, json, false);
	}

	public static <T> T parseObject(Class<T> clazz, String json) {
		return read(clazz, json, false);
	}

	public static <T> T parseJson(Class<T> clazz, String json) {
		return read(clazz, json, false);
	}

	/** Parses the object found under the item's short name. */
	public static <T> T parseData(Class<T> clazz, String json) {
		return read(clazz, json, true);
	}

	public static <T> T parseObjectOrNull(Class<T> clazz, String json) {
		return read(clazz, json, true);
	}

	public static <T> T parseChecked(Class<T> clazz, String json) {
		return read(clazz, json, true);
	}

	public static <T> T parseJsonPayload(Class<T> clazz, String json) {
		return read(clazz, json, true);
	}

	public static <T> T parseResponse(Class<T> clazz, String json) {
		return read(clazz, json, true);
	}

	/**
	 * Parses a JSON array of objects; the result is an array of clazz (cast it), or null.
	 */
	public static Object parseArray(Class<?> clazz, String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			// The result array has element type clazz and one slot per entry, so "[]" gives a
			// zero-length array.
			Object result = Array.newInstance(clazz, array.length());
			for (int i = 0; i < array.length(); i++) {
				JsonConfigItem item = (JsonConfigItem) clazz.newInstance();
				// A non-object element makes optJSONObject return null, so that slot holds an item
				// parsed from null instead of being skipped.
				item.parseJson(array.optJSONObject(i));
				Array.set(result, i, item);
			}
			return result;
		} catch (Exception e) {
			Logger.logErrorWithTag("JsonParser.parseArray", "" + e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T read(Class<T> clazz, String json, boolean underShortName) {
		// Null text returns null before any parsing or logging.
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// clazz must implement JsonConfigItem and have an accessible no-argument constructor;
			// otherwise the exception is caught below and null is returned.
			JsonConfigItem item = (JsonConfigItem) clazz.newInstance();
			// If the short-name key is missing, the item gets parseJson(null); a CommonResponse
			// then comes back as an item with code -1, not as null.
			item.parseJson(underShortName ? obj.optJSONObject(item.getShortName()) : obj);
			return (T) item;
		} catch (Exception e) {
			Logger.logErrorWithTag("JsonParser", "" + e);
			return null;
		}
	}
}
