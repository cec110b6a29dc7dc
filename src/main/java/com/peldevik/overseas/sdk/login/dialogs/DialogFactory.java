/*
 * Static shortcuts that build and show the dialogs of the email and phone binding flows. Most of
 * them create a BaseDialog from one or two strings looked up by resource name through ResUtil and
 * ResourceUtil, label its button with the cmge_confirm string, and show it. A given listener is
 * pushed onto the button, where it runs before the dialog cancels itself. The rest construct
 * EmailBindDialog, EmailBindDialogSEA, PhoneBindDialogSEA or OtherBindDialogSEA with their
 * arguments and show it at once. Every string lookup goes through the activity's base context.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Activity;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.login.dialog.EmailBindDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class DialogFactory {
	/**
	 * No listener is added, so the button runs only BaseDialog's own cancelling listener.
	 */
	public static void showEmailFormatError(Activity activity){
		BaseDialog baseDialog  = new BaseDialog(activity, new String[]{ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_email_format_error"))});
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		baseDialog.show();
	}
	
	public static void showEmailSentMsg(Activity activity, View.OnClickListener onClickListener){
		// Two strings give two lines, and the window width follows the longer one.
		BaseDialog baseDialog = new BaseDialog(activity, new String[]{
				ResourceUtil.getStringFromRes(activity.getBaseContext(),
		ResUtil.getStringId(activity.getBaseContext(), "cmge_email_sent_info")),
		ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_email_please_check"))});
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		// On a click this listener runs first, and then the dialog cancels itself.
		if(onClickListener != null)
			baseDialog.setBtnClickListener(onClickListener);
		baseDialog.show();
	}
	
	public static void showEmailBindDoneDialog(Activity activity, String emailTxt, View.OnClickListener listener){
		new EmailBindDialog(activity, emailTxt, listener).show();
	}
	
	/**
	 * This takes the same arguments as showEmailBindDoneDialog but builds the SEA class instead.
	 */
	public static void showEmailBindDoneDialogSEA(Activity activity, String emailTxt, View.OnClickListener listener){
		new EmailBindDialogSEA(activity, emailTxt, listener).show();
	}
	public static void phoneBindDoneDialog(Activity activity,View.OnClickListener listener){
		BaseDialog baseDialog  = new BaseDialog(activity, new String[]{ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_directly_bind_phone_done"))});
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		if(listener != null)
			baseDialog.setBtnClickListener(listener);
		baseDialog.show();
	}
	
	/**
	 * All arguments, bindStateCode included, are handed to PhoneBindDialogSEA unchanged.
	 */
	public static void phoneBindDoneDialogSEA(Activity activity, String phoneNum, String code , String[] title,View.OnClickListener listener, int bindStateCode){
		new PhoneBindDialogSEA(activity, phoneNum, code, title, listener,bindStateCode).show();
	}
	
	
	/**
	 * This has the same shape as phoneBindDoneDialog but shows the unbind success text.
	 */
	public static void phoneUbindDoneDialog(Activity activity,View.OnClickListener listener){
		BaseDialog baseDialog  = new BaseDialog(activity, new String[]{ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_unbind_success_title"))});
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		if(listener != null)
			baseDialog.setBtnClickListener(listener);
		baseDialog.show();
	}
	
	/**
	 * The listener and bindStateCode are passed straight to OtherBindDialogSEA, and the dialog is
	 * shown at once.
	 */
	public static void otherBindStateDialog(Activity activity,View.OnClickListener listener, int bindStateCode){
		new OtherBindDialogSEA(activity, listener,bindStateCode).show();
	}
	
	public static void showAlreadyBindError(Activity activity, String[] title){
		BaseDialog baseDialog  = new BaseDialog(activity, new String[]{ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_email_used_error"))});
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		baseDialog.show();
	}
	
	/**
	 * Shows the given lines with a confirm button that only closes the dialog.
	 */
	public static void showMessageDialog(Activity activity, String[] lines){
		// A null or empty lines array leaves the content area as inflated and the width to the
		// style.
		BaseDialog baseDialog  = new BaseDialog(activity, lines);
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		baseDialog.show();
	}

	/**
	 * Like showEmailFormatError, this dialog has a button that only closes it.
	 */
	public static void showAccountAlreadyBindedEmail(Activity activity){
		BaseDialog baseDialog  = new BaseDialog(activity, new String[]{ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_m_bind_email_already_done"))});
		baseDialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(),
				ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		baseDialog.show();
	}
}
