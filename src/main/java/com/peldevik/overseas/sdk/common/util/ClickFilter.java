/*
 * Static aliases over DevUtil. Each method forwards its arguments unchanged, except the contact
 * pair, which converts between ContactInfo and DevUtil's ContactsInfo field by field.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.ContactsInfo;
import com.peldevik.overseas.sdk.common.model.ContactInfo;
import com.peldevik.overseas.sdk.common.utils.DevUtil;

/**
 * The live code line's names for DevUtil: permissions, device ids, project id, contacts,
 * auto-login switch and the double-click guard.
 */
public class ClickFilter {

	public static boolean hasPermission(Context context, String permission) {
		return DevUtil.checkPermission(context, permission);
	}

	/**
	 * Same call as hasPermission, so either name gives the same answer.
	 */
	public static boolean checkPermission(Context context, String permission) {
		return DevUtil.checkPermission(context, permission);
	}

	public static String getFirstImsi(Context context) {
		return DevUtil.getIMSI(context);
	}

	public static String getProjectId(Context context) {
		return DevUtil.getProjectId(context);
	}

	public static String hashString(String str) {
		return DevUtil.md5Encode(str);
	}

	/**
	 * Stores firstImsi through DevUtil.saveFirstIMSIFromServer; nothing else is written.
	 */
	public static void saveConfig(Context context, String firstImsi) {
		DevUtil.saveFirstIMSIFromServer(context, firstImsi);
	}

	public static boolean isAutoLoginAllowed(Context context) {
		return DevUtil.getIsAutoLogin(context);
	}

	/**
	 * Same getter as isAutoLoginAllowed, so the two names always agree.
	 */
	public static boolean isAutoLoginEnabled(Context context) {
		return DevUtil.getIsAutoLogin(context);
	}

	public static void setAutoLoginEnabled(Context context, boolean enabled) {
		DevUtil.setIsAutoLogin(context, enabled);
	}

	public static void saveContactInfo(Context context, ContactInfo info) {
		// Copies phone, qq and email into a new ContactsInfo; a null info throws
		// NullPointerException here.
		DevUtil.saveContactsInfo(context, new ContactsInfo(info.phone, info.qq, info.email));
	}

	public static ContactInfo getContactInfo(Context context) {
		// Rebuilds a ContactInfo from the three fields of the ContactsInfo that DevUtil returns.
		ContactsInfo info = DevUtil.getContactsInfo(context);
		return new ContactInfo(info.phone, info.qq, info.email);
	}

	/**
	 * isClickAllowed uses canDoing while isAllowed uses canGoing: these are two different DevUtil
	 * checks, not aliases of one.
	 */
	public static boolean isClickAllowed() {
		return DevUtil.canDoing();
	}

	public static boolean isAllowed() {
		return DevUtil.canGoing();
	}
}
