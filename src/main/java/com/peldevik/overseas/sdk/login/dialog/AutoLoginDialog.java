/*
 * Dialog counting down to an automatic login, built on BaseDialog with its own layout and a cancel
 * button. Pressing the button runs this class's cancel listener first and the base one after it.
 * Cancelling sets LoginView.remember to true, and setSeconds updates the shown count.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AutoLoginDialog extends BaseDialog {
	
	public View dialogView;
	private TextView secondsText;
	
	public AutoLoginDialog(Context context) {
		super(context);
		
		dialogView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_auto_login_dialog_v"), null);
		setContent(dialogView);
		
		// setContent must come first, because this text view is found only after the inflated
		// layout is added to the dialog.
		secondsText = (TextView) findViewById(ResUtil.getId(context, "cmge_autologin_seconds_tv"));
		setButtonText(TextUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_cancel")));
		addClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		
		setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					LoginView.remember = true;
				}
			});
	}
	
	public void setSeconds(int second) {
		// The count is shown as plain decimal text, for example 3 becomes "3".
		secondsText.setText("" + second);
	}
	
}
