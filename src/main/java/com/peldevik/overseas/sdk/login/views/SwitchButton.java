/*
 * A plain Switch subclass with no extra behaviour; its two constructors allow it to be created in
 * code and inflated from layout XML.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the account centre's rows (auto login).
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
