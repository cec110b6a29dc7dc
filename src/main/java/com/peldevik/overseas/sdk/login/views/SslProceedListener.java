/*
 * Dialog button listener that answers a WebView SSL error by letting the load continue, holding
 * the handler and the chrome client it was created with.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final BBSView.FileChooserClient fileChooserClient;

    SslProceedListener(BBSView.FileChooserClient fileChooserClient, SslErrorHandler handler) {
        this.fileChooserClient = fileChooserClient;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // proceed continues loading the page despite the certificate error.
        handler.proceed();
    }
}
