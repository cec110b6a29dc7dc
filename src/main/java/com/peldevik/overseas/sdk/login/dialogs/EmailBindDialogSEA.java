/*
 * Adds nothing to EmailBindDialog; the constructor forwards the context, email and click listener
 * unchanged.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.content.Context;
import android.view.View;

import com.peldevik.overseas.sdk.login.dialog.EmailBindDialog;

/**
 * The SEA screens' name for EmailBindDialog: the bound address with a confirm button.
 */
public class EmailBindDialogSEA extends EmailBindDialog {

	public EmailBindDialogSEA(Context context, String email, View.OnClickListener onClickListener) {
		super(context, email, onClickListener);
	}
}
