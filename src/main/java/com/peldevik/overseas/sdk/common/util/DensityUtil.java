/*
 * Adds dpToPx to DimensionUtil's inherited helpers; it is only another name for dip2px.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.utils.DimensionUtil;

/**
 * DimensionUtil under the name the login screens use (dip2px, getScreenWidth), plus dpToPx.
 */
public class DensityUtil extends DimensionUtil {

	public static int dpToPx(Context context, int dp) {
		return dip2px(context, dp);
	}
}
