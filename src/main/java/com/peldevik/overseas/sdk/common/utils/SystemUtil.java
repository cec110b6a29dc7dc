/*
 * Checks whether an intent can be launched by asking PackageManager for matching activities.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * System queries the SDK's screens make before starting an intent.
 */
public class SystemUtil {

	/** True when some activity on the device would handle the intent. */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		// Flags 0 adds no query options; a null context throws NullPointerException.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
