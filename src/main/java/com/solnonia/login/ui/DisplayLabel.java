/*
 * Makes implementers declare toString; ApiEndpoint uses it to return its path.
 */
package com.solnonia.login.ui;

public interface DisplayLabel {
	@Override
	public String toString();
}
