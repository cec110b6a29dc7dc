/*
 * Formats the Android API level as "android_" followed by the number; API level 33 gives
 * "android_33".
 */
package com.peldevik.overseas.sdk.common.util;

import android.os.Build;

/**
 * The platform string sent as DevRun "a" and as the URLs' "z" value.
 */
public class PlatformInfo {

	public static String getInfo() {
		return "android_" + Build.VERSION.SDK_INT;
	}
}
