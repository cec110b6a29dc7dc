/*
 * Alias layer over DialogView's static spinner helpers. Every creating name returns the Dialog
 * from showWaitingDialog with the caller's cancel listener, and both dismiss names pass a Dialog
 * to cancelDialog.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * DialogView's spinner under the names the login engine and the payment screens call: each
 * show/create form shows the cancellable spinner at once, each dismiss form closes it.
 */
public class DialogHelper extends DialogView {

	/**
	 * Keep the returned Dialog, since it is the handle that dismiss and dismissDialog need to
	 * close the spinner.
	 */
	public static Dialog showDialog(Context context, DialogInterface.OnCancelListener cancel) {
		return showWaitingDialog(context, cancel);
	}

	public static Dialog showLoading(Context context, DialogInterface.OnCancelListener cancel) {
		return showWaitingDialog(context, cancel);
	}

	public static Dialog showLoadingDialog(Context context, DialogInterface.OnCancelListener cancel) {
		return showWaitingDialog(context, cancel);
	}

	public static Dialog createDialog(Context context, DialogInterface.OnCancelListener cancel) {
		return showWaitingDialog(context, cancel);
	}

	public static Dialog createLoadingDialog(Context context, DialogInterface.OnCancelListener cancel) {
		return showWaitingDialog(context, cancel);
	}

	/**
	 * dismiss and dismissDialog are the same call, so either one closes a dialog made by any of
	 * the show forms.
	 */
	public static void dismiss(Dialog dialog) {
		cancelDialog(dialog);
	}

	public static void dismissDialog(Dialog dialog) {
		cancelDialog(dialog);
	}
}
