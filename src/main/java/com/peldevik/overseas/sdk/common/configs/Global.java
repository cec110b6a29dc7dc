/*
 * Holds mutable static config that other code assigns and reads; every field starts empty, false
 * or as an empty list until something sets it.
 */
package com.peldevik.overseas.sdk.common.configs;

import com.peldevik.overseas.sdk.login.results.GoogleFeepoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Config values of the older code line, set from the init reply (GameLoginRespResult). The live
 * line keeps the shared ones in AppSignature: FACEBOOK_APP_ID = appId, GOOGLESIGNIN_APP_ID =
 * channelKey, LINE_CHANNEL_ID = signKey, TWITTER_ID = appKey, AD_SPLASHPIC_URL / _CLICK_URL =
 * sdkTag / sdkSecret, GOOGLE_PAY_FIRST = loginEnabled.
 */
public class Global {

	/**
	 * The ID strings start as "" rather than null, so a read before the init reply is handled sees
	 * an empty value, not a NullPointerException.
	 */
	public static String FACEBOOK_APP_ID = "";
	public static String GOOGLESIGNIN_APP_ID = "";
	public static String GOOGLESIGNIN_WEB_APP_ID = "";
	public static String LINE_CHANNEL_ID = "";
	public static String TWITTER_ID = "";
	public static String HMSCORE_APP_ID = "";
	public static String VIVO_APP_ID = "";
	public static String QOO_APP_ID = "";

	public static String AD_SPLASHPIC_URL = "";
	public static String AD_SPLASHPIC_CLICK_URL = "";

	/**
	 * These flags start false, and nothing in this class keeps more than one of them from being
	 * true.
	 */
	public static boolean GOOGLE_PAY_FIRST = false;
	public static boolean HUAWEI_PAY_FIRST = false;
	public static boolean VIVO_PAY_FIRST = false;
	public static boolean QOO_PAY_FIRST = false;

	/**
	 * A plain ArrayList with no synchronization, so filling it on one thread while reading it on
	 * another needs outside coordination.
	 */
	public static List<GoogleFeepoint> GOOGLE_FEEPOINT_LIST = new ArrayList<GoogleFeepoint>();

	/** Filter mode (init reply "bu" = 1): password recovery only through the appeal page. */
	public static boolean ISNEEDFILTER = false;

	/** Phone area codes offered by the phone screens. */
	public static String[] NATIONAREA = {"+886", "+852", "+86", "+65"};
}
