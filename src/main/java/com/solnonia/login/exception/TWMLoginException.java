/*
 * Unchecked exception for login failures, so callers can throw it without declaring it; each
 * constructor passes its message, cause or both straight to RuntimeException.
 */
package com.solnonia.login.exception;

public class TWMLoginException extends RuntimeException {

	/** Serial version UID */
	static final long serialVersionUID = 1L;

	public TWMLoginException() {
		super();
	}
	
	public TWMLoginException(String detail) {
		super(detail);
	}
	
	public TWMLoginException(String detail, Throwable e) {
		super(detail, e);
	}

	public TWMLoginException(Throwable throwable) {
		super(throwable);
	}
}
