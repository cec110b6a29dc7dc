package com.peldevik.overseas.sdk.common.utils;

/**
 * The older code line's name for common.util.StringUtils.
 */
public class StringUtils extends com.peldevik.overseas.sdk.common.util.StringUtils {
}
