/*
 * Holds either a response body or the LoginException that kept it from arriving. The
 * package-private constructor takes both, and getError and getException return the same field.
 */
package com.solnonia.login;

import com.solnonia.login.exception.LoginException;

/**
 * Result of an ApiRequest: the response body, or the error that kept it from arriving.
 */
public class ApiResponse {

    private final String body;

    private final LoginException error;

    ApiResponse(String body, LoginException error) {
        this.body = body;
        this.error = error;
    }

    public String getBody() {
        return body;
    }

    /**
     * Null when the server answered.
     */
    public LoginException getError() {
        return error;
    }

    public LoginException getException() {
        return error;
    }
}
