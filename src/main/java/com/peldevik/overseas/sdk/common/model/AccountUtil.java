package com.peldevik.overseas.sdk.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Static accessors over one SharedPreferences file named by PREF_NAME. When the key is missing or
 * the context is null, string reads yield "" and int reads yield Integer.MIN_VALUE, so callers
 * test for those values rather than null.
 */
public class AccountUtil {

	/**
	 * Not final: reassigning it moves every read and write in this class to another preferences
	 * file at once.
	 */
	public static String PREF_NAME = "csdkbaseinfo";

	/**
	 * All the public keys below begin with this prefix.
	 */
	private static final String KEY_PREFIX = "SDK_EXT_";
	public static final String KEY_SERVICE_URL = "SDK_EXT_SERVICE_URL";
	public static final String KEY_SERVICE_EMAIL_ADDRESS = "SDK_EXT_SERVICE_EMAIL_ADDRESS";
	public static final String KEY_SERVICE_EMAIL_SUBJECT = "SDK_EXT_SERVICE_EMAIL_SUBJECT";
	public static final String KEY_SERVICE_EMAIL_CONTENT = "SDK_EXT_SERVICE_EMAIL_CONTENT";
	public static final String KEY_SERVICE_EMAIL_TIPS = "SDK_EXT_SERVICE_EMAIL_TIPS";
	public static final String KEY_FACEBOOK_OPENID = "SDK_EXT_FACEBOOK_OPENID";
	public static final String KEY_FACEBOOK_GROUPID = "SDK_EXT_FACEBOOK_GROUPID";
	public static final String KEY_GOOGLE_OPENID = "SDK_EXT_GOOGLE_OPENID";
	public static final String KEY_EXTRA = "SDK_EXT_EXTRA";

	public static final String KEY_LAST_LOGIN_FOR_THIRD_ID = "SDK_EXT_LAST_LOGIN_FOR_THIRD_ID";

	public static int sdkState;

	/**
	 * The single-letter keys here share names with SdkSession keys. They are read from PREF_NAME,
	 * not SdkSession.PREFS_NAME, so neither class sees the other's values.
	 */
	public static String getStringA(Context context) {
		return getString(context, "a");
	}

	public static void setLoginType(Context context, int type) {
		putInt(context, "logintype", type);
	}

	public static void setServiceUrl(Context context, String url) {
		putString(context, AccountUtil.KEY_SERVICE_URL, url);
	}

	/**
	 * Needs a non-null context. commit() writes synchronously, so a read right after it sees the
	 * value.
	 */
	public static void putInt(Context context, String key, int data) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (null != sp) {
			SharedPreferences.Editor e = sp.edit();
			e.putInt(key, data);
			e.commit();
		}
	}

	public static void putString(Context context, String key, String data) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, data);
		e.commit();
	}

	public static String getStringB(Context context) {
		return getString(context, "b");
	}

	public static void setServiceEmailAddress(Context context, String emailAddress) {
		putString(context, AccountUtil.KEY_SERVICE_EMAIL_ADDRESS, emailAddress);
	}

	/**
	 * Each id is committed separately, so a read between the two commits can see the new open id
	 * with the previous group id.
	 */
	public static void setFacebookIds(Context context, String openId, String groupId) {
		putString(context, AccountUtil.KEY_FACEBOOK_OPENID, openId);
		putString(context, AccountUtil.KEY_FACEBOOK_GROUPID, groupId);
	}

	public static String getStringC(Context context) {
		return getString(context, "c");
	}

	public static void setServiceEmailSubject(Context context, String subject) {
		putString(context, AccountUtil.KEY_SERVICE_EMAIL_SUBJECT, subject);
	}

	public static String getStringD(Context context) {
		return getString(context, "d");
	}

	public static void setServiceEmailContent(Context context, String content) {
		putString(context, AccountUtil.KEY_SERVICE_EMAIL_CONTENT, content);
	}

	public static String getStringE(Context context) {
		return getString(context, "e");
	}

	public static void setServiceEmailTips(Context context, String tips) {
		putString(context, AccountUtil.KEY_SERVICE_EMAIL_TIPS, tips);
	}

	public static String getStringF(Context context) {
		return getString(context, "f");
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp;
		String ret = "";
		if (context != null) {
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(key, "");
			}
		}
		return ret;
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp;
		// Integer.MIN_VALUE marks unset, so a stored Integer.MIN_VALUE looks the same as a missing
		// key.
		int ret = Integer.MIN_VALUE;
		if (context != null) {
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getInt(key, Integer.MIN_VALUE);
			}
		}
		return ret;
	}

	public static String getStringG(Context context) {
		return getString(context, "g");
	}

	public static String getStringBi(Context context) {
		return getString(context, "bi");
	}

	public static void setLastLoginForThirdId(Context context, String lastLoginForThirdId) {
		putString(context, AccountUtil.KEY_LAST_LOGIN_FOR_THIRD_ID, lastLoginForThirdId);
	}

	public static String getStringBl(Context context) {
		return getString(context, "bl");
	}

	public static void setGoogleOpenId(Context context, String openId) {
		putString(context, AccountUtil.KEY_GOOGLE_OPENID, openId);
	}

	public static int getIntH(Context context) {
		return getInt(context, "h");
	}

	public static void setExtra(Context context, String extra) {
		putString(context, AccountUtil.KEY_EXTRA, extra);
	}

	public static String getStringM(Context context) {
		return getString(context, "m");
	}

	public static String getStringN(Context context) {
		return getString(context, "n");
	}

	public static String getStringO(Context context) {
		return getString(context, "o");
	}

	/**
	 * Integer.MIN_VALUE if setLoginType was never called.
	 */
	public static int getLoginType(Context context) {
		return getInt(context, "logintype");
	}

	public static String getServiceUrl(Context context) {
		return getString(context, AccountUtil.KEY_SERVICE_URL);
	}

	public static String getServiceEmailAddress(Context context) {
		return getString(context, AccountUtil.KEY_SERVICE_EMAIL_ADDRESS);
	}

	public static String getServiceEmailSubject(Context context) {
		return getString(context, AccountUtil.KEY_SERVICE_EMAIL_SUBJECT);
	}

	public static String getServiceEmailContent(Context context) {
		return getString(context, AccountUtil.KEY_SERVICE_EMAIL_CONTENT);
	}

	public static String getServiceEmailTips(Context context) {
		return getString(context, AccountUtil.KEY_SERVICE_EMAIL_TIPS);
	}

	public static String getLastLoginForThirdId(Context context) {
		return getString(context, AccountUtil.KEY_LAST_LOGIN_FOR_THIRD_ID);
	}

	/**
	 * Only non-blank values are added, keyed by their SDK_EXT_ preference keys and left untrimmed.
	 * With nothing stored the map is empty, never null.
	 */
	public static Map<String, String> getFacebookParams(Context context) {
		Map<String, String> map = new HashMap<String, String>();

		String openId = getString(context, KEY_FACEBOOK_OPENID);
		String groupId = getString(context, KEY_FACEBOOK_GROUPID);

		if (openId != null && !"".equals(openId.trim())) {
			map.put(KEY_FACEBOOK_OPENID, openId);
		}
		if (groupId != null && !"".equals(groupId.trim())) {
			map.put(KEY_FACEBOOK_GROUPID, groupId);
		}

		return map;
	}

	/**
	 * A blank or missing Google open id yields an empty map, as in getFacebookParams.
	 */
	public static Map<String, String> getGoogleParams(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		String openId = getString(context, KEY_GOOGLE_OPENID);
		if (openId != null && !"".equals(openId.trim())) {
			map.put(KEY_GOOGLE_OPENID, openId);
		}
		return map;
	}

	public static String getExtra(Context context) {
		return getString(context, KEY_EXTRA);
	}
}
