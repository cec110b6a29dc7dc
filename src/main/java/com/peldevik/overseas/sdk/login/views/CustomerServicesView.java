/*
 * Shows customer-service contact details. The hotline row is hidden when ConfigFlags.bitLogin is
 * 0, and the hotline and email texts come from string templates with "x" replaced by values from
 * AccountUtil. Attach and detach show or hide the host's top bar and back button, with a plain
 * title when fromContact is set and a logo title otherwise.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.ActivityHost;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 客服信息显示界面
 */
public class CustomerServicesView extends BaseView {
	private TextView hotlineText, emailText;
	/**
	 * Chooses between the contact title bar and the logo title on both attach and detach.
	 */
	private boolean fromContact = false;
	private ActivityHost host;
	LinearLayout hotlineLayout;

	public CustomerServicesView(BaseActivity activity, boolean flag) {
		super(
				activity,
				ResUtil.getLayoutId(activity, "cmge_customer_services_view")
				);

		host = activity;
		this.fromContact = flag;
		initViews();
	}

	private void initViews() {
		hotlineLayout = (LinearLayout) findViewById(ResUtil
				.getId(getContext(),("cmge_s_4")));
		if (ConfigFlags.bitLogin == 0) {
			hotlineLayout.setVisibility(View.GONE);
		} else {
			hotlineLayout.setVisibility(View.VISIBLE);
		}
		hotlineText = (TextView) findViewById(ResUtil
				.getId(getContext(),("cmge_s_hotline_tv")));
		emailText = (TextView) findViewById(ResUtil
				.getId(getContext(),("cmge_s_email_tv")));

		// Cleared first so that a null or empty hotline or email leaves its line blank rather than
		// showing the layout's own text.
		hotlineText.setText("");		
		emailText.setText("");

		String hotline = AccountUtil.getHotline(this.getContext());
		String email = AccountUtil.getServiceEmail(this.getContext());

		if (hotline != null && !"".equals(hotline)) {
			// For a hotline of "12345", every "x" in the template becomes "12345".
			String containHotline=TextUtil.getString(getContext(),
					ResUtil.getStringId(getContext(), "cmge_hotline"))
			.replace("x", hotline);
			hotlineText.setText(containHotline);
		}
		if (email != null && !"".equals(email)) {
			String containEmail=TextUtil.getString(getContext(),
					ResUtil.getStringId(getContext(), "cmge_email"))
					.replace("x", email);
			emailText.setText(containEmail);
		}
	}

	/**
	 * The 0 and 8 passed to the host equal View.VISIBLE and View.GONE; detach reverses each call
	 * made here.
	 */
	protected void onAttachedToWindow() {
		host.setTopBarVisibility(0);
		host.setBackButtonShown(true);
		if (this.fromContact) {
			host.setTitleBar(0, TextUtil
					.getString(getContext(),
							ResUtil.getStringId(getContext(),
									"cmge_contact_us_title")));
		} else {
			host.setLogoTitle(0, 2);
		}
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		host.setTopBarVisibility(8);
		host.setBackButtonShown(false);
		if (this.fromContact)
			host.setTitleBar(8, "");
		else {
			host.setLogoTitle(8, 0);
		}
		super.onDetachedFromWindow();
	}

	public void onClick(View view) {
	}
}
