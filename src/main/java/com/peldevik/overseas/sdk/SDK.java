/*
 * Passes init on to SdkInitializer.initialize and returns its InitResult unchanged, so both entry
 * points behave the same.
 */
package com.peldevik.overseas.sdk;

import android.content.Context;

/**
 * The older name of SdkInitializer.
 */
public class SDK {

	public static InitResult init(Context context) {
		return SdkInitializer.initialize(context);
	}
}
