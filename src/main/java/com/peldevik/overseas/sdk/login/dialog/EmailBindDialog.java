/*
 * Confirmation dialog showing the email about to be bound. It replaces BaseDialog's content with
 * its own layout, sizes the window from that layout, fills in the email and labels the button. An
 * optional listener is pushed so that a press runs it before the built-in cancel.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class EmailBindDialog extends BaseDialog {

	private View dialogView = null;
	private TextView emailText = null;


	public EmailBindDialog(Context context, String email, View.OnClickListener onClickListener) {
		super(context);

		dialogView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_email_bind_dialog_v"), null);
		setContent(dialogView);
		
		setDialogWidth(measureWidth(dialogView));

		// Found only after setContent, since this text view lives in the inflated layout.
		emailText = (TextView) findViewById(ResUtil.getId(context, "cmge_bind_email_tv"));
		emailText.setText(email);

		setButtonText(TextUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_confirm")));
		if (onClickListener != null) {
			this.addClickListener(onClickListener);
		}
	}

}
