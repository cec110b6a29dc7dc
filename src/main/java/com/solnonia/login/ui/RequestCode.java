/*
 * Gives each constant a distinct consecutive int from 33780 to 33786, read through getCode; a new
 * constant needs an unused value.
 */
package com.solnonia.login.ui;

/**
 * StartActivityForResult
 *
 */
public enum RequestCode {
	LOGIN(33780),
	FB_LOGIN(33781),
	SSO_LOGIN(33782),
	GOOGLE_LOGIN(33783),
	ENTRY_PHONE(33784),
	VERIFY_SMS(33785),
	COUNTRY_CODE(33786);

	private final int code;

	private RequestCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}
}
