/*
 * Four login-source constants, NONE among them, with no attached data.
 */
package com.solnonia.login.ui;

public enum LoginProvider {
	NONE, FB, TWM, GOOGLE;
}
