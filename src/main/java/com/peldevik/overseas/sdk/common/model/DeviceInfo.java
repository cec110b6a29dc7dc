/*
 * Static front over SdkSession. The init-style calls only go through LoginApi.getInstance,
 * getSession returns the session as JSON, and the many getters are aliases that each return one
 * stored session field, whatever the getter's name suggests. Clearing goes through
 * SdkSession.clearSession.
 */
package com.peldevik.overseas.sdk.common.model;

import android.content.Context;

import com.peldevik.overseas.sdk.login.request2.LoginApi;

import org.json.JSONObject;

/**
 * The current session (preferences "csdksession", written from a reply's "Session" section by
 * parseJson) under the names its callers read: a = account name, b = session id, c = user id,
 * d = bound mobile, e = VIP level, f = bound email, h = the user's id string.
 */
public class DeviceInfo extends SdkSession {

	/** Gives the session store its context (the one LoginApi keeps). */
	public static void init(Context context) {
		// The returned LoginApi is thrown away, so calling this again only repeats getInstance.
		LoginApi.getInstance(context);
	}

	public static void refreshDeviceInfo(Context context) {
		// Same as init; this method refreshes nothing by itself.
		init(context);
	}

	public static void saveContext(Context context) {
		// Same as init; no extra state is saved here.
		init(context);
	}

	public static void clearSessionData(Context context) {
		SdkSession.clearSession(context);
	}

	/** The "Session" section that requests carry. */
	public static JSONObject getSession() {
		// Built by the inherited toJson, so it reflects SdkSession's current fields and needs no
		// context argument.
		return toJson();
	}

	// a: account name
	public static String getAccount(Context context) {
		return getFieldA(context);
	}

	public static String getAccountName(Context context) {
		return getFieldA(context);
	}

	public static String getUserName(Context context) {
		return getFieldA(context);
	}

	public static String getUsername(Context context) {
		return getFieldA(context);
	}

	public static String getUserAccount(Context context) {
		return getFieldA(context);
	}

	public static String getSavedUserName(Context context) {
		return getFieldA(context);
	}

	public static String getLoginToken(Context context) {
		return getFieldA(context);
	}

	/**
	 * Despite its name, this returns session field a, the same value as getAccount, not a device
	 * model.
	 */
	public static String getDeviceModel(Context context) {
		return getFieldA(context);
	}

	/**
	 * Also field a; getAppId and getLoginToken give the same value as getAccount.
	 */
	public static String getAppId(Context context) {
		return getFieldA(context);
	}

	// c: user id
	public static int getUserId(Context context) {
		return getFieldC(context);
	}

	/**
	 * getDeviceNumber and getGuestNumber both read field c and so always equal getUserId.
	 */
	public static int getDeviceNumber(Context context) {
		return getFieldC(context);
	}

	public static int getGuestNumber(Context context) {
		return getFieldC(context);
	}

	public static int getUid(Context context) {
		return getFieldC(context);
	}

	// d: bound mobile
	public static String getPhoneNumber(Context context) {
		return getFieldD(context);
	}

	public static String getBindMobile(Context context) {
		return getFieldD(context);
	}

	/**
	 * Returns field d, the same value as getPhoneNumber, not the bound email.
	 */
	public static String getBoundAccount(Context context) {
		return getFieldD(context);
	}

	// e: VIP level
	public static int getDeviceToken(Context context) {
		// All five int getters in this group return field e, whatever their names say.
		return getFieldE(context);
	}

	public static int getToken(Context context) {
		return getFieldE(context);
	}

	public static int getAppVersion(Context context) {
		return getFieldE(context);
	}

	public static int getChannelInfo(Context context) {
		return getFieldE(context);
	}

	public static int getChannelId(Context context) {
		return getFieldE(context);
	}

	// f: bound email
	public static String getBindEmail(Context context) {
		return getFieldF(context);
	}

	// h: the user's id string
	public static String getDeviceId(Context context) {
		return getFieldH(context);
	}

	public static String getGuestId(Context context) {
		return getFieldH(context);
	}

	/**
	 * Unlike the other getters, this reads AccountUtil rather than a SdkSession field.
	 */
	public static int getCachedLoginType(Context context) {
		return AccountUtil.getLoginType(context);
	}
}
