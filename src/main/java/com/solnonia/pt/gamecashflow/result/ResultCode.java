/*
 * Failure codes, each pairing the code string and message that GameCash passes to
 * PayCallback.onError.
 */
package com.solnonia.pt.gamecashflow.result;

public enum ResultCode {
	CANCEL_LOGIN("001", "用戶取消登入"), CANCEL_PAY("002", "用戶取消付款"), FAIL_LOGIN(
			"003", "登入失敗"), FAIL_PAY("004", "用戶付款失敗"), FAIL_SSL_CHECKING("005", "SSL 認證失敗"), CONNECTION_FAIL(
			"006", "網路連線失敗"), FAIL_LOGOUT("007","登出失敗");

	private String code;
	private String message;

	ResultCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	/**
	 * PayException uses this as its default message.
	 */
	public String getMessage() {
		return message;
	}
}
