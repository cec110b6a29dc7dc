/*
 * Builds an environment bit set from ConfigFlags plus the mutable LOGO bit.
 */
package com.peldevik.overseas.sdk.common.configs;

import com.peldevik.overseas.sdk.common.config.ConfigFlags;

/**
 * The older code line's name for ConfigFlags; LOGO is its login bit (0 or 0x02, from the init
 * reply).
 */
public class DevEnv {

	public static int LOGO = 0;

	public static int getDevEnv() {
		// OR keeps every bit from both sides: if combineFlags gave 1 and LOGO held 0x02, the
		// result would be 3.
		return ConfigFlags.combineFlags() | LOGO;
	}
}
