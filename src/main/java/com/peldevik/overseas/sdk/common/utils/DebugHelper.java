/*
 * isDebugOn asks SdkConfig on every call, so both logger families turn on and off together.
 */
package com.peldevik.overseas.sdk.common.utils;

import com.peldevik.overseas.sdk.common.util.SdkConfig;

/**
 * Debug switch of common.utils.Logger: the same switch as SdkConfig's.
 */
public class DebugHelper {

	private static final DebugHelper instance = new DebugHelper();

	public static DebugHelper getInstance() {
		return instance;
	}

	public boolean isDebugOn() {
		return SdkConfig.getConfig().isDebug();
	}
}
