/*
 * Returns whatever GetDataImpl.getInstance gives for the context, with no wrapping and no state of
 * its own.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.utils.GetDataImpl;

/**
 * The live code line's name for the transport, GetDataImpl.
 */
public class HttpClient2 {

	public static GetDataImpl getInstance(Context context) {
		return GetDataImpl.getInstance(context);
	}
}
