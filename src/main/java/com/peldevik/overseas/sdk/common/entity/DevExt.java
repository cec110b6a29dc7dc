/*
 * Adds no behaviour: the constructor hands the context straight to DeviceExtInfo.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.DeviceExtInfo;

/**
 * The older code line's name for DeviceExtInfo ("DevExt").
 */
public class DevExt extends DeviceExtInfo {

	public DevExt(Context context) {
		super(context);
	}
}
