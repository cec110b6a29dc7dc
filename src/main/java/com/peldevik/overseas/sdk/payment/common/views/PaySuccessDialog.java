/*
 * Shows a success message with one confirm button. The window background is fully transparent, and
 * the title feature is removed before the content view is set, as Android requires. Back and
 * outside taps cannot dismiss it. Content is rendered as HTML, and nothing here closes the dialog,
 * so the caller's listener must dismiss it.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class PaySuccessDialog extends Dialog{
	
	private Context context;

	public PaySuccessDialog(Context context, String content, View.OnClickListener listener) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResUtil.getLayoutId(context, "cmge_pay_success_dialog"));
		this.setCancelable(false);
		TextView tv = (TextView) findViewById(ResUtil.getId(context, "cmge_paysuccess_des"));
		Button btn = (Button) findViewById(ResUtil.getId(context, "cmge_paysuccess_comfirm"));
		btn.setOnClickListener(listener);
		tv.setText(Html.fromHtml(content));
	}
}
