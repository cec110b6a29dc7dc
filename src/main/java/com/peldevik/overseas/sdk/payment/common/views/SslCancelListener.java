/*
 * Dialog button handler that cancels the held SslErrorHandler, so the WebView abandons the load
 * that hit the certificate error.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
	final CmgeWebView.ProgressChromeClient chromeClient;
	final SslErrorHandler handler;

	SslCancelListener(CmgeWebView.ProgressChromeClient chromeClient, SslErrorHandler handler) {
		this.chromeClient = chromeClient;
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
