/*
 * A single-method interface that returns the Activity owning a page.
 */
package com.solnonia.login;

import android.app.Activity;

/**
 * Gives access to the activity that a page belongs to.
 */
public interface ActivityHolder {
	Activity getActivityContext();
}
