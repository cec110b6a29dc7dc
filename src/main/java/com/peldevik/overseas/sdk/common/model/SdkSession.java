/*
 * Copies a "Session" JSON object into the csdksession SharedPreferences file and reads it back.
 * parseJson overwrites seven keys at once, strings a, b, d, f, h and ints c, e, storing "" or
 * Integer.MIN_VALUE for absent fields. toJson rebuilds an object that leaves out every field still
 * at those markers. parseJson and toJson use LoginApi.appContext and do nothing, or return an
 * empty object, when it is null, while the getFieldX getters and clearSession take a context
 * argument.
 */
package com.peldevik.overseas.sdk.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.request2.LoginApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSession implements JsonConfigItem {

	public static final String PREFS_NAME = "csdksession";
	private static final String KEY_A = "a";
	private static final String KEY_B = "b";
	private static final String KEY_C = "c";
	private static final String KEY_D = "d";
	private static final String KEY_E = "e";
	private static final String KEY_F = "f";
	private static final String KEY_H = "h";
	public static final String SHORT_NAME = "Session";

	/**
	 * Returns an empty object; the stored session is turned into JSON by the static toJson
	 * instead.
	 */
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = new JSONObject();
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return SHORT_NAME;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {

		if (jsonObject == null) {
			return;
		}

		// opt gives null for a missing "Session" entry, handled below; a non-object value there
		// makes the cast throw ClassCastException.
		JSONObject jSession = (JSONObject) jsonObject.opt(getShortName());
		if (jSession == null) {
			return;
		}

		if (LoginApi.appContext == null) {
			return;
		}
		SharedPreferences sp = LoginApi.appContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (null != sp) {
			Logger.logDebug("-------更新SDK Session-------");
			// optString converts non-string values, so a number 5 is stored as "5"; optInt parses
			// numeric strings such as "7" and otherwise falls back to Integer.MIN_VALUE.
			String a = jSession.optString(KEY_A, "").toString();
			String b = jSession.optString(KEY_B, "").toString();
			int c = jSession.optInt(KEY_C, Integer.MIN_VALUE);
			String d = jSession.optString(KEY_D, "").toString();
			int e = jSession.optInt(KEY_E, Integer.MIN_VALUE);
			String f = jSession.optString(KEY_F, "").toString();
			String h = jSession.optString(KEY_H, "").toString();

			// All seven keys are rewritten in one commit, so a field missing from this object
			// erases its earlier value: a stored h of "x" becomes "" if the new object has no "h".
			SharedPreferences.Editor e2 = sp.edit();
			e2.putString(KEY_A, a);
			e2.putString(KEY_B, b);
			e2.putInt(KEY_C, c);
			e2.putString(KEY_D, d);
			e2.putInt(KEY_E, e);
			e2.putString(KEY_F, f);
			e2.putString(KEY_H, h);
			e2.commit();
		}
	}

	static public String getFieldA(Context mContext) {
		String ret = "";
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(KEY_A, "");
			}
		}
		return ret;
	}

	static public JSONObject toJson() {
		JSONObject ret = new JSONObject();
		if (LoginApi.appContext != null) {
			SharedPreferences sp = LoginApi.appContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				String ac = sp.getString(KEY_A, "");
				String b = sp.getString(KEY_B, "");
				int c = sp.getInt(KEY_C, Integer.MIN_VALUE);
				String d = sp.getString(KEY_D, "");
				int e = sp.getInt(KEY_E, Integer.MIN_VALUE);
				String f = sp.getString(KEY_F, "");
				Logger.logDebug("-------取出SDK Session-------");
				String h = sp.getString(KEY_H, "");
				try {
					// Empty strings and Integer.MIN_VALUE count as absent and are skipped.
					// Example: after parsing {"Session":{"a":"u1","c":3}}, this returns
					// {"a":"u1","c":3}, with b, d, e, f and h left out.
					if (!ac.equals("")) {
						ret.put(KEY_A, ac);
					}
					if (!b.equals("")) {
						ret.put(KEY_B, b);
					}
					if (c != Integer.MIN_VALUE) {
						ret.put(KEY_C, c);
					}
					if (!d.equals("")) {
						ret.put(KEY_D, d);
					}
					if (e != Integer.MIN_VALUE) {
						ret.put(KEY_E, e);
					}
					if (!f.equals("")) {
						ret.put(KEY_F, f);
					}
					if (!h.equals("")) {
						ret.put(KEY_H, h);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		return ret;
	}

	static public String getFieldB(Context mContext) {
		String ret = "";
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(KEY_B, "");
			}
		}
		return ret;
	}

	static public String getFieldH(Context mContext) {
		String ret = "";
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(KEY_H, "");
			}
		}
		return ret;
	}

	/**
	 * The int getters return Integer.MIN_VALUE, the absent marker parseJson writes, when the
	 * context is null or the key was never set.
	 */
	static public int getFieldC(Context mContext) {
		int ret = Integer.MIN_VALUE;
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getInt(KEY_C, Integer.MIN_VALUE);
			}
		}
		return ret;
	}

	static public String getFieldD(Context mContext) {
		String ret = "";
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(KEY_D, "");
			}
		}
		return ret;
	}

	static public int getFieldE(Context mContext) {
		int ret = Integer.MIN_VALUE;
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getInt(KEY_E, Integer.MIN_VALUE);
			}
		}
		return ret;
	}

	static public String getFieldF(Context mContext) {
		String ret = "";
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(KEY_F, "");
			}
		}
		return ret;
	}

	/**
	 * Writes the absent markers instead of removing keys; every reader treats "" and
	 * Integer.MIN_VALUE as unset, so toJson afterwards returns {} and each getter returns its
	 * default.
	 */
	static public void clearSession(Context mContext) {
		if (mContext == null) {
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (null != sp) {
			SharedPreferences.Editor e = sp.edit();
			e.putString(KEY_A, "");
			e.putString(KEY_B, "");
			e.putInt(KEY_C, Integer.MIN_VALUE);
			e.putString(KEY_D, "");
			e.putInt(KEY_E, Integer.MIN_VALUE);
			e.putString(KEY_F, "");
			e.putString(KEY_H, "");
			e.commit();
		}
	}

}
