/*
 * Shows a web page inside a BaseView and drives the host activity's title bar while the view is
 * attached. The public constructor loads the agreement URL, and subclasses pass a different URL
 * and title resource name to the protected constructor. The title string is resolved once, at
 * construction, and applied on each attach. Detaching hides the bar, turns back off and clears the
 * title text.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 用户协议: the agreement page (AccountUtil.getAgreementUrl) in a web view, under the host's title
 * bar with its back button.
 */
public class TermsView extends BaseView {

	/**
	 * Protected so that subclasses can reach the host activity.
	 */
	protected BaseActivity activity;
	public WebView webView;
	private String title;

	public TermsView(Context context, BaseActivity activity) {
		this(context, activity, AccountUtil.getAgreementUrl(activity), "cmge_terms_label");
	}

	protected TermsView(Context context, BaseActivity activity, String url, String titleName) {
		super(context);
		this.activity = activity;
		this.title = TextUtil.getString(activity, ResUtil.getStringId(activity, titleName));
		webView = new WebView(context);
		// Links open in this view.
		webView.setWebViewClient(new WebViewClient());
		setMainViewAsWebView(webView);
		// A null or empty URL leaves the web view blank and nothing is loaded.
		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		activity.setTitleBarVisibility(View.VISIBLE);
		activity.setBackEnabled(true);
		activity.setTitleText(View.VISIBLE, title);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activity.setTitleBarVisibility(View.GONE);
		activity.setBackEnabled(false);
		activity.setTitleText(View.GONE, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
	}
}
