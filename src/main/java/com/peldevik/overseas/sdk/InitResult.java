/*
 * Pairs an int code with a description string; the constants give success as 0 with its
 * description and failure as INTT_FAILED, which is -1.
 */
package com.peldevik.overseas.sdk;

/**
 * Outcome of the SDK init (the config fetch).
 */
public class InitResult {

	public static final int INIT_SUCCEEDED = 0;
	public static final String INIT_SUCCEEDED_DESC = "INIT_SUCCEEDED";
	public static final int INTT_FAILED = -1;
	public static final String INIT_NETWORK_OR_SERVER_ERROR = "INIT_NETWORK_OR_SERVER_ERROR";

	public int code;
	public String desc;

	public InitResult(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
