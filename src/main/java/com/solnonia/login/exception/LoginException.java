/*
 * Unchecked exception for login errors that carries a message, a cause, or both, so callers need
 * not declare it.
 */
package com.solnonia.login.exception;

public class LoginException extends RuntimeException {

    public LoginException( String message) {
        super(message);
    }

    public LoginException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public LoginException( Throwable throwable) {
        super(throwable);
    }
}
