/*
 * Builds a URL from host, path and the String-valued parameters, loads it in a full-screen WebView
 * inside a dialog, and checks every redirect for a token or an error. A found access_token goes to
 * the listener's onSuccess, with an expiry computed from expires_in. Every other way of closing,
 * including load and SSL errors, runs through dismiss and so reaches onCancel. The responded flag
 * lets the listener hear at most one of the two. A progress dialog covers each page load and is
 * torn down when the dialog closes.
 */
package com.solnonia.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.Logger;

import java.util.Date;

/**
 * Web page dialog of the library: the Facebook OAuth page, whose redirect carries access_token and
 * expires_in, and the terms page, shown with no listener. Staging pages are loaded over http.
 */
public class FacebookAuthDialog extends Dialog {

	/**
	 * Partly transparent black, painted behind the web view's padded frame.
	 */
	private static final int BACKGROUND_COLOR = 0xCC000000;

	public interface FacebookAuthListener {
		void onSuccess(String accessToken, Date expires);

		void onCancel();
	}

	private FrameLayout rootLayout;
	private View closeButton;
	private ProgressDialog progressDialog;
	private Activity activity;
	private WebView webView;

	private String url;
	private FacebookAuthListener listener;
	/**
	 * Read only in onCreate, so setCloseable takes effect only when it is called before the dialog
	 * is first shown.
	 */
	private boolean closeable = false;
	/**
	 * Set on the first listener call and checked by both notify methods. Without it, the dismiss
	 * that follows a success would also report a cancel.
	 */
	private boolean responded = false;

	public FacebookAuthDialog(Activity activity, String host, String path, Bundle parameters, Boolean staging,
			int theme, FacebookAuthListener listener) {
		super(activity, theme);
		this.activity = activity;
		// A null bundle becomes an empty one, so the loop below needs no null check.
		if (parameters == null) {
			parameters = new Bundle();
		}

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(Boolean.TRUE.equals(staging) ? "http" : "https");
		uriBuilder.authority(host);
		uriBuilder.path(path);
		// Only String values reach the query; ints, booleans and other types are skipped, not
		// converted, so a parameter meant for the page must be put as a String.
		for (String key : parameters.keySet()) {
			Object parameter = parameters.get(key);
			if (parameter instanceof String) {
				uriBuilder.appendQueryParameter(key, (String) parameter);
			}
		}
		this.url = uriBuilder.build().toString();
		Logger.debug(this.url);
		this.listener = listener;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void addWebView(int margin) {
		LinearLayout child = new LinearLayout(getContext());
		webView = new WebView(activity);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Loading starts inside onCreate, after progressDialog exists, because onPageStarted and
		// onPageFinished dereference it.
		webView.loadUrl(this.url);

		child.setPadding(margin, margin, margin, margin);
		child.addView(webView);
		child.setBackgroundColor(BACKGROUND_COLOR);
		rootLayout.addView(child);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be created before addWebView runs, since the page callbacks use it without a null
		// check.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading");
		// Cancelling the spinner, for example with the back key, closes the whole auth dialog and
		// so reports a cancel.
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FacebookAuthDialog.this.dismiss();
			}
		});
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new FrameLayout(getContext());
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The shorter screen side sets every size. On a 1080x1920 screen it is 1080, which gives a
		// 54 px margin and a 98 px icon in a 108 px box.
		int scaleSize = Math.min(metrics.widthPixels, metrics.heightPixels);
		getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		addWebView(scaleSize / 20);
		if (closeable) {
			closeButton = new CancelIconView(getContext(), scaleSize / 11);
			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FacebookAuthDialog.this.dismiss();
				}
			});
			// Added after the web view so it is drawn on top, at the frame's top-left corner,
			// where FrameLayout puts a child that has no gravity.
			rootLayout.addView(closeButton, new FrameLayout.LayoutParams(scaleSize / 10, scaleSize / 10));
		}
		setContentView(rootLayout);
	}

	/**
	 * Any close without a token, the back key included, counts as a cancel.
	 */
	@Override
	public void dismiss() {
		// Runs before teardown. After a success, responded is already true, so this does nothing,
		// and dismiss can safely be called from every exit path.
		notifyCancel();
		if (webView != null) {
			webView.stopLoading();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.dismiss();
	}

	protected Bundle parseUrlParams(String url) {
		Uri uri = Uri.parse(url);
		// Query and fragment keys are merged, and a fragment key overwrites a query key with the
		// same name. For example, ...#access_token=abc&expires_in=3600 yields both keys.
		Bundle values = CommonUtils.parseQueryString(uri.getQuery());
		values.putAll(CommonUtils.parseQueryString(uri.getFragment()));
		return values;
	}

	protected void notifySuccess(Bundle values) {
		if (listener != null && !responded) {
			responded = true;
			// The token may be read as null only if the key exists with a non-String value. The
			// expiry is derived by CommonUtils from expires_in, counted from the current time.
			listener.onSuccess(values.getString("access_token"),
					CommonUtils.getExpirationDate(values, "expires_in", new Date()));
		}
		// Closes the dialog even when a response was already sent; the notifyCancel inside dismiss
		// then finds responded set.
		dismiss();
	}

	protected void notifyCancel() {
		if (listener != null && !responded) {
			responded = true;
			listener.onCancel();
		}
	}

	private class AuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug(url);
			Bundle values = parseUrlParams(url);
			// Returning true stops the WebView from loading the redirect target itself once the
			// token is read.
			if (values.containsKey("access_token")) {
				notifySuccess(values);
				return true;
			}
			// An error redirect closes the dialog and reports onCancel; the listener has no
			// separate failure callback.
			if (values.containsKey("error")) {
				dismiss();
				return true;
			}
			// Any URL that carries neither key loads normally in the WebView.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Skipped while the dialog is not showing, so the spinner never appears over a closed
			// dialog.
			if (isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.debug("onReceivedError " + errorCode + " " + description);
			dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The load is aborted rather than continued past the certificate problem, and the
			// close reports a cancel.
			handler.cancel();
			dismiss();
		}
	}
}
