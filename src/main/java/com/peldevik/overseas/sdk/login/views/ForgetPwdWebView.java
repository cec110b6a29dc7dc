/*
 * Reuses TermsView to show the page at AccountUtil.getServiceUrl under the
 * "cmge_find_password_label" title, and inherits all title bar and back handling from it.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;

/**
 * 忘记密码: the customer service page (AccountUtil.getServiceUrl), where a player without a bound
 * phone or email gets the account back.
 */
public class ForgetPwdWebView extends TermsView {

	public ForgetPwdWebView(Context context, BaseActivity activity) {
		super(context, activity, AccountUtil.getServiceUrl(activity), "cmge_find_password_label");
	}
}
