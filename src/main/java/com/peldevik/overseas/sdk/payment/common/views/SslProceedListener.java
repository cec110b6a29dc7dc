/*
 * Dialog button handler that calls proceed on the held SslErrorHandler, so the WebView continues
 * the load despite the certificate error.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
	final CmgeWebView.ProgressChromeClient chromeClient;
	final SslErrorHandler handler;

	SslProceedListener(CmgeWebView.ProgressChromeClient chromeClient, SslErrorHandler handler) {
		this.chromeClient = chromeClient;
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.proceed();
	}
}
