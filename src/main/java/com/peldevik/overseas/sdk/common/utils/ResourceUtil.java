/*
 * Thin wrappers that read a color or string from a Context's resources by resource id.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getColorFromRes(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static String getStringFromRes(Context context, int id) {
        return context.getString(id);
    }

}
