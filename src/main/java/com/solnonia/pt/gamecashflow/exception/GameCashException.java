/*
 * Checked exception that pairs a ResultCode with its message, so handlers can read the code
 * through getCode.
 */
package com.solnonia.pt.gamecashflow.exception;

import com.solnonia.pt.gamecashflow.result.ResultCode;

public class GameCashException extends Exception {

	static final long serialVersionUID = 1L;

	private ResultCode code;

	public GameCashException(ResultCode errtype){
		// Message comes from the code itself; a null errtype throws NullPointerException here.
		super(errtype.getMessage());
		this.code = errtype;
	}

	public ResultCode getCode() {
		return code;
	}

	/**
	 * The explicit message replaces the code's own message text.
	 */
	public GameCashException(ResultCode error, String message) {
		super(message);
		this.code = error;
	}

	public GameCashException(ResultCode error, String message, Throwable cause) {
		super(message, cause);
		this.code = error;
	}

}
