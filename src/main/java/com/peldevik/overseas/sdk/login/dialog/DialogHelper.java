/*
 * Builds and shows the notices for email and account binding. Each method looks up its message and
 * button text by resource name, builds a BaseDialog (or an EmailBindDialog for the bind
 * confirmation) and shows it at once. A listener given by the caller is pushed onto the dialog, so
 * it runs before the dialog's own cancel when the confirm button is pressed. Dialogs without a
 * listener simply close on the press.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.app.Activity;
import android.view.View;

import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class DialogHelper {

	
	/**
	 * 电子邮件格式有误提示框
	 */
	public static void showEmailFormatError(Activity context) {
		// A single-line message whose only action is the built-in cancel.
		BaseDialog dialog = new BaseDialog(context, new String[] {TextUtil.getString(context.getBaseContext(),
					ResUtil.getStringId(context.getBaseContext(), "cmge_email_format_error"))});
		dialog.setButtonText(TextUtil.getString(context.getBaseContext(), ResUtil.getStringId(context.getBaseContext(), "cmge_confirm")));
		dialog.show();
	}
	
	/**
	 *  电子邮件绑定确认提示框
	 */
	public static void showEmailBind(Activity context, String email, View.OnClickListener onClickListener) {
		// The listener is handed to EmailBindDialog, which adds it only when it is not null.
		EmailBindDialog emailBindDialog = new EmailBindDialog(context, email, onClickListener);
		emailBindDialog.show();
	}
	
	/**
	 *  邮件已发送提示框
	 */
	public static void showEmailSent(Activity context, View.OnClickListener onClickListener) {
		// Two strings give two stacked lines, and the width follows the longer one.
		BaseDialog dialog = new BaseDialog(context, new String[] {
				TextUtil.getString(context.getBaseContext(), 
						   ResUtil.getStringId(context.getBaseContext(), "cmge_email_sent_info")),
				TextUtil.getString(context.getBaseContext(), 
						   ResUtil.getStringId(context.getBaseContext(), "cmge_email_please_check"))
			});
		dialog.setButtonText(TextUtil.getString(context.getBaseContext(), ResUtil.getStringId(context.getBaseContext(), "cmge_confirm")));
		// Null is skipped here; addClickListener would ignore it as well.
		if (onClickListener != null) {
			dialog.addClickListener(onClickListener);
		}
		dialog.show();
	}
	
	/**
	 *  邮箱被使用
	 */
	public static void showEmailUsedError(Activity context, String[] msg) {
		BaseDialog dialog = new BaseDialog(context, new String[] { TextUtil.getString(context.getBaseContext(), 
					ResUtil.getStringId(context.getBaseContext(), "cmge_email_used_error"))
					}
				   );
		dialog.setButtonText(TextUtil.getString(context.getBaseContext(), ResUtil.getStringId(context.getBaseContext(), "cmge_confirm")));
		dialog.show();
	}

	/**
	 *  此账号已经绑定邮箱，无需再绑定
	 */
	public static void showBindEmailDone(Activity context) {
		BaseDialog dialog = new BaseDialog(context, new String[] { TextUtil.getString(context.getBaseContext(), 
					ResUtil.getStringId(context.getBaseContext(), "cmge_m_bind_email_already_done"))
					}
				   );
		dialog.setButtonText(TextUtil.getString(context.getBaseContext(), ResUtil.getStringId(context.getBaseContext(), "cmge_confirm")));
		dialog.show();
	}
	/**
	 *  输入手机号直接登录，已经绑定邮箱
	 */
	public static void showBindPhoneDone(Activity context, View.OnClickListener onClickListener) {
		BaseDialog dialog = new BaseDialog(context, new String[] { TextUtil.getString(context.getBaseContext(), 
					ResUtil.getStringId(context.getBaseContext(), "cmge_directly_bind_phone_done"))
					}
				   );
		dialog.setButtonText(TextUtil.getString(context.getBaseContext(), ResUtil.getStringId(context.getBaseContext(), "cmge_confirm")));
		// Pushed after the built-in cancel, so it runs first on the button press.
		if (onClickListener != null) {
			dialog.addClickListener(onClickListener);
		}
		dialog.show();
	}
	/**
	 *  解绑成功
	 */
	public static void showUnbindSuccess(Activity context, View.OnClickListener onClickListener) {
		BaseDialog dialog = new BaseDialog(context, new String[] { TextUtil.getString(context.getBaseContext(), 
					ResUtil.getStringId(context.getBaseContext(), "cmge_unbind_success_title"))
					}
				   );
		dialog.setButtonText(TextUtil.getString(context.getBaseContext(), ResUtil.getStringId(context.getBaseContext(), "cmge_confirm")));
		if (onClickListener != null) {
			// Same order as above: the caller's listener runs, then the dialog cancels.
			dialog.addClickListener(onClickListener);
		}
		dialog.show();
	}
}
