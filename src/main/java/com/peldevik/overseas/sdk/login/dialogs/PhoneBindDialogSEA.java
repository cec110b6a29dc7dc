/*
 * Builds a BaseDialog whose lines are either the caller's title array, used as given, or a
 * two-line default: a done text chosen by the state code, with the phone number beneath it.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.content.Context;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Result of binding (bindStateCode 0 done, 1 refused) or unbinding (2 done, 3 refused) a phone:
 * the given title lines, or else the done text with the phone number, and a confirm button that
 * runs the listener, then closes.
 */
public class PhoneBindDialogSEA extends BaseDialog {

	public PhoneBindDialogSEA(Context context, String account, String phone, String[] title,
			View.OnClickListener listener, int bindStateCode) {
		// Codes 0 and 1 are below 2 and pick the bind text; 2 and 3 pick the unbind text. A
		// non-null title wins even when it is empty, and then no phone line is added.
		super(context, title != null ? title : new String[]{
				text(context, bindStateCode < 2 ? "cmge_directly_bind_phone_done" : "cmge_unbind_success_title"),
				phone});
		setBtnText(text(context, "cmge_confirm"));
		setBtnClickListener(listener);
	}

	/**
	 * Name to id through ResUtil, then id to text through ResourceUtil.
	 */
	private static String text(Context context, String name) {
		return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(context, name));
	}
}
