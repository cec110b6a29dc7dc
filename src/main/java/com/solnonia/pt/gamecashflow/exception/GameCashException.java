package com.solnonia.pt.gamecashflow.exception;

import com.solnonia.pt.gamecashflow.type.GameCashErrorType;

public class GameCashException extends Exception {

	static final long serialVersionUID = 1L;

	private GameCashErrorType code;

	public GameCashException(GameCashErrorType errtype){
		// A null error type throws NullPointerException here, because its message is read first.
		super(errtype.getMessage());
		this.code = errtype;
	}

	public GameCashErrorType getCode() {
		return code;
	}

	/**
	 * The given message replaces the type's own message; getCode still returns the type.
	 */
	public GameCashException(GameCashErrorType error, String message) {
		super(message);
		this.code = error;
	}

	public GameCashException(GameCashErrorType error, String message, Throwable cause) {
		super(message, cause);
		this.code = error;
	}

}
