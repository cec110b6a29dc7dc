/*
 * Keeps SDK settings and login details as string and int entries in one SharedPreferences file
 * named by PREF_NAME. It uses SDK_EXT_-prefixed keys for service contact data, third-party ids and
 * the stored account and password, plus short keys such as "a" or "logintype". Every write goes
 * through putString or putInt and every read through getString or getInt, so an absent string
 * reads as "" and an absent int as Integer.MIN_VALUE. Many public methods are aliases that forward
 * to the same key, so writing through one changes what the others return. Username and account id
 * come instead from SdkSession's separate session file.
 */
package com.peldevik.overseas.sdk.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AccountUtil {

	/**
	 * Every method looks up the preferences file through this field at call time, so reassigning
	 * it moves all later reads and writes of this class to another file.
	 */
	public static String PREF_NAME = "csdkbaseinfo";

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
	 * None of the setters in this class writes the short keys read by getStringA to getStringO,
	 * getStringBi, getStringBl and getIntH; each of these returns "" (or Integer.MIN_VALUE) while
	 * its key is absent.
	 */
	public static String getStringA(Context context) {
		return getString(context, "a");
	}

	/**
	 * Stored under the plain key "logintype" without the SDK_EXT_ prefix; getLoginType and
	 * getLastLoginType read it back and give Integer.MIN_VALUE before the first call.
	 */
	public static void setLoginType(Context context, int type) {
		putInt(context, "logintype", type);
	}

	public static void setServiceUrl(Context context, String url) {
		putString(context, AccountUtil.KEY_SERVICE_URL, url);
	}

	/**
	 * The context must be non-null, because getSharedPreferences is called on it directly, while
	 * the getters return their defaults for a null context; commit writes to disk before
	 * returning, and its boolean result is ignored.
	 */
	public static void putInt(Context context, String key, int data) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (null != sp) {
			SharedPreferences.Editor e = sp.edit();
			e.putInt(key, data);
			e.commit();
		}
	}

	/**
	 * Same non-null context requirement as putInt. A null data value makes the editor remove the
	 * key, so a later getString returns "", the same result as storing "".
	 */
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
	 * Each id is written by its own putString call and commit, so the two keys are persisted one
	 * after the other, not together.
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

	/**
	 * Gives "" when context is null, no preferences object is returned, or the key is absent, so
	 * callers test for emptiness rather than null.
	 */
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

	/**
	 * Integer.MIN_VALUE marks an absent value, the same marker SdkSession uses, so a stored
	 * Integer.MIN_VALUE reads as unset; if the key holds a non-int value, SharedPreferences.getInt
	 * throws ClassCastException.
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences sp;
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
	 * Builds a fresh map holding only non-blank ids, each under its storage key, with the value
	 * kept untrimmed. Example: openId " 42 " and groupId "  " give {SDK_EXT_FACEBOOK_OPENID=" 42
	 * "} with no group entry, and a null context gives an empty map.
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
	 * Same rule as getFacebookParams for the single Google id: a blank or absent id yields an
	 * empty map.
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

	/** Number of accounts saved on this device, counted by the login screens. */
	public static int accountCount;

	/**
	 * Account and password live in the same PREF_NAME file as the other settings and go through
	 * putString and getString.
	 */
	private static final String KEY_ACCOUNT = "SDK_EXT_ACCOUNT";
	private static final String KEY_PASSWORD = "SDK_EXT_PASSWORD";

	public static void saveLoginType(Context context, int type) {
		setLoginType(context, type);
	}

	public static int getLastLoginType(Context context) {
		return getLoginType(context);
	}

	/** The account of the last login, replayed by auto login. */
	public static void saveAccount(Context context, String account) {
		putString(context, KEY_ACCOUNT, account);
	}

	public static String getAccount(Context context) {
		return getString(context, KEY_ACCOUNT);
	}

	/**
	 * setAccountName and getAccountName forward to saveAccount and getAccount, so both pairs share
	 * KEY_ACCOUNT.
	 */
	public static void setAccountName(Context context, String account) {
		saveAccount(context, account);
	}

	public static String getAccountName(Context context) {
		return getAccount(context);
	}

	public static void savePassword(Context context, String password) {
		putString(context, KEY_PASSWORD, password);
	}

	public static String getPassword(Context context) {
		return getString(context, KEY_PASSWORD);
	}

	/** Facebook open id and group id (or token). */
	public static void saveThirdAccount(Context context, String openId, String groupId) {
		setFacebookIds(context, openId, groupId);
	}

	/**
	 * saveThirdAccount, saveFacebookAccount and saveThirdPartyToken all call setFacebookIds, so
	 * each overwrites the same two Facebook keys, which getFacebookInfo reads back through
	 * getFacebookParams.
	 */
	public static void saveFacebookAccount(Context context, String openId, String groupId) {
		setFacebookIds(context, openId, groupId);
	}

	public static void saveThirdPartyToken(Context context, String openId, String groupId) {
		setFacebookIds(context, openId, groupId);
	}

	public static Map<String, String> getFacebookInfo(Context context) {
		return getFacebookParams(context);
	}

	/**
	 * saveGoogleAccount, saveGoogleOpenId and saveGoogleToken all write KEY_GOOGLE_OPENID, which
	 * getGoogleInfo returns as a map.
	 */
	public static void saveGoogleAccount(Context context, String openId) {
		setGoogleOpenId(context, openId);
	}

	public static void saveGoogleOpenId(Context context, String openId) {
		setGoogleOpenId(context, openId);
	}

	public static void saveGoogleToken(Context context, String openId) {
		setGoogleOpenId(context, openId);
	}

	public static Map<String, String> getGoogleInfo(Context context) {
		return getGoogleParams(context);
	}

	/**
	 * Writes KEY_LAST_LOGIN_FOR_THIRD_ID, not the Facebook or Google id keys;
	 * getLastLoginForThirdId reads it back.
	 */
	public static void saveOpenId(Context context, String openId) {
		setLastLoginForThirdId(context, openId);
	}

	/** The session's account name. */
	public static String getUsername(Context context) {
		// Reads key "a" of SdkSession's csdksession file, which is separate from the "a" entry
		// getStringA reads from PREF_NAME.
		return SdkSession.getFieldA(context);
	}

	/**
	 * Reads key "h" from the session file, giving "" for a null context or before any session is
	 * stored.
	 */
	public static String getAccountId(Context context) {
		return SdkSession.getFieldH(context);
	}

	/**
	 * getOnlineServiceUrl and getChannelBoardUrl both return the one stored KEY_SERVICE_URL value,
	 * which UserLoginCommonConfig writes.
	 */
	public static String getOnlineServiceUrl(Context context) {
		return getServiceUrl(context);
	}

	public static String getChannelBoardUrl(Context context) {
		return getServiceUrl(context);
	}

	public static String getServiceEmail(Context context) {
		return getServiceEmailAddress(context);
	}

	public static String getServiceEmailBody(Context context) {
		return getServiceEmailContent(context);
	}

	/**
	 * Reads any int key of PREF_NAME, with Integer.MIN_VALUE meaning absent.
	 */
	public static int getConfigInt(Context context, String key) {
		return getInt(context, key);
	}

	/** "accountType" (1 = a registered account), as SdkBaseInfo stores it. */
	public static int getAccountType(Context context) {
		return getInt(context, "accountType");
	}

	/**
	 * Returns the same stored "accountType" value as getAccountType.
	 */
	public static int getChannelId(Context context) {
		return getAccountType(context);
	}

	// Init reply values ("GameLoginResp"): a service QQ, b service email, c service phone, d BBS
	// url, g user agreement url, bl layout (arraignment) mode.
	public static String getPrimaryContact(Context context) {
		// Several contact getters share keys: "c" backs getPrimaryContact, getContactPhone and
		// getHotline; "a" backs getSecondaryContact and getContactName; "b" backs getExtraContact
		// and getContactEmail.
		return getStringC(context);
	}

	public static String getSecondaryContact(Context context) {
		return getStringA(context);
	}

	public static String getExtraContact(Context context) {
		return getStringB(context);
	}

	public static String getContactPhone(Context context) {
		return getStringC(context);
	}

	public static String getContactName(Context context) {
		return getStringA(context);
	}

	public static String getContactEmail(Context context) {
		return getStringB(context);
	}

	public static String getHotline(Context context) {
		return getStringC(context);
	}

	public static String getBbsUrl(Context context) {
		return getStringD(context);
	}

	/**
	 * getAgreementUrl and getTermsUrl both read key "g".
	 */
	public static String getAgreementUrl(Context context) {
		return getStringG(context);
	}

	public static String getTermsUrl(Context context) {
		return getStringG(context);
	}

	/**
	 * Reads the two-letter key "bl", which is "" while unset.
	 */
	public static String getLayoutMode(Context context) {
		return getStringBl(context);
	}
}
