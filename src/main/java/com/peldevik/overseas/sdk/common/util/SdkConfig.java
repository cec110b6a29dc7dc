/*
 * One shared instance answers the debug question.
 */
package com.peldevik.overseas.sdk.common.util;

/**
 * Debug switch of the SDK's loggers; on when the system property "sdk.debug" is "true".
 */
public class SdkConfig {

	private static final SdkConfig config = new SdkConfig();

	public static SdkConfig getConfig() {
		return config;
	}

	public boolean isDebug() {
		// Boolean.getBoolean re-reads the system property on every call, ignoring case, so "TRUE"
		// also turns it on and a missing property means false.
		return Boolean.getBoolean("sdk.debug");
	}
}
