/*
 * Builds a one-line message dialog on BaseDialog. The message resource name ends in the state
 * code, so code 2 looks up cmge_account_bind_other_state_2. The button label and click listener
 * are set after the base constructor runs.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.content.Context;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Result of binding (bindStateCode 0 done, 1 failed) or unbinding (2 done, 3 failed) a
 * third-party account, with a confirm button that runs the listener, then closes.
 */
public class OtherBindDialogSEA extends BaseDialog {

	public OtherBindDialogSEA(Context context, View.OnClickListener listener, int bindStateCode) {
		super(context, new String[]{text(context, "cmge_account_bind_other_state_" + bindStateCode)});
		setBtnText(text(context, "cmge_confirm"));
		setBtnClickListener(listener);
	}

	/**
	 * Resolves text by name in two steps: ResUtil maps the name to a resource id, and ResourceUtil
	 * reads the string for that id.
	 */
	private static String text(Context context, String name) {
		return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(context, name));
	}
}
