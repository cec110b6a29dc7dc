/*
 * Request types, each carrying the request path that toString returns so it can be passed as a
 * DisplayLabel.
 */
package com.solnonia.pt.gamecashflow.payment;

import com.solnonia.login.ui.DisplayLabel;

public enum PayRequestType implements DisplayLabel {
	NONE("NONE"), PAY("payment/payRequest"), CANCEL("payment/payCancel"), REQUESTAD(
			"payment/downloadAd"), APP_CHECK("payment/checkApps"),

	LOGOUT("");

	private String path;

	PayRequestType(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return this.path;
	}
}
