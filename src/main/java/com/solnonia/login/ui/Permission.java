/*
 * Maps each constant to its Android manifest permission string, e.g. READ_SMS gives
 * "android.permission.READ_SMS".
 */
package com.solnonia.login.ui;

/**
 * Android權限表
 *
 */
public enum Permission {
	INTERNET("android.permission.INTERNET"),
	WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
	RECEIVE_SMS("android.permission.RECEIVE_SMS"),
	READ_SMS("android.permission.READ_SMS"),
	ACCESS_NETWORK_STATE("android.permission.ACCESS_NETWORK_STATE"),
	READ_PHONE_STATE("android.permission.READ_PHONE_STATE");

	private String permissionName;

	private Permission(String permissionName) {
		this.permissionName = permissionName;
	}

	/**
	 * Returns the full name, so string concatenation yields the permission string rather than the
	 * constant name.
	 */
	@Override
	public String toString() {
		return this.permissionName;
	}
}
