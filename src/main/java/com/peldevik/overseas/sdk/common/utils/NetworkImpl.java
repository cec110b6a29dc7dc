/*
 * Adds old names over NetworkUtil: isWifiNetWork calls isWifi and getNetworkTypeName calls
 * getNetworkInfo, with the same null handling.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.NetworkUtil;

/**
 * The older code line's names for NetworkUtil.
 */
public class NetworkImpl extends NetworkUtil {

	public static boolean isWifiNetWork(Context context) {
		return isWifi(context);
	}

	public static String getNetworkTypeName(Context context) {
		return getNetworkInfo(context);
	}
}
