/*
 * Builds its content in code: one TextView holding the given message is added as the only child
 * and centred by the view's gravity. onClick is empty, so the view does nothing on clicks of its
 * own.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.BaseView;

/**
 * Shows why the pay list could not be shown; back leaves the pay screen.
 */
public class PayErrorView extends BaseView {

	public PayErrorView(Context context, String message) {
		super(context);
		setGravity(Gravity.CENTER);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		addView(messageView);
	}

	@Override
	public void onClick(View v) {
	}
}
