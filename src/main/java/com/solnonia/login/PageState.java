/*
 * Carries the state of one login page: the chosen provider mode (NONE by default), an optional
 * title, a listener, and the activity the page was created for.
 */
package com.solnonia.login;

import android.app.Activity;

import com.solnonia.login.listener.LoginListener;
import com.solnonia.login.ui.LoginProvider;

import java.io.Serializable;

public class PageState implements Serializable {

	private LoginListener state;
	private LoginProvider mode = LoginProvider.NONE;
	private String title;
	/**
	 * Transient, so serialization writes the mode, title and listener but not the activity
	 * reference.
	 */
	private final transient ActivityHolder holder;

	public PageState(Activity act) {
		super();
		this.holder = new ActivityHolder() {

			@Override
			public Activity getActivityContext() {
				return act;
			}
		};
	}

	public Activity getActivity() {
		return holder.getActivityContext();
	}
	
	public void setMode(LoginProvider mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Package-private, and returns this so the listener can be set in a chained call.
	 */
	PageState setState(LoginListener state) {
		this.state = state;
		return this;
	}

	LoginListener getState() {
		return state;
	}

	public ActivityHolder getHolder() {
		return holder;
	}

	public LoginProvider getMode() {
		return mode;
	}

	public String getTitle() {
		return title;
	}
}
